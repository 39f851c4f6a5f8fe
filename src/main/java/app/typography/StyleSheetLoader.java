/*
 * Loads the configured CSS stylesheet once and keeps it for later calls. It checks the shared
 * cache under the resolved path first, and otherwise reads the file from ResourceStorage as UTF-8,
 * parses it and caches the result. Read, parse and close errors are logged and give null. A null
 * result is not kept, so the next getStyleSheet call tries again.
 */
package app.typography;

import android.text.TextUtils;

import cache.ObjectCache;

import com.raltalor.purple.storytellingengine.android.StorytellingConfiguration;

import cz.vutbr.web.css.CSSException;
import cz.vutbr.web.css.CSSFactory;
import cz.vutbr.web.css.StyleSheet;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import kotlin.io.TextStreamsKt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StyleSheetLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(StyleSheetLoader.class);

    private final ObjectCache<StyleSheet> cache;

    /**
     * Result kept after the first successful load; it stays null while loading fails.
     */
    private StyleSheet styleSheet;

    private final ResourceStorage storage;

    private final String path;

    public StyleSheetLoader(ObjectCache<StyleSheet> cache, StorytellingConfiguration styleSource, ResourceStorage storage) {
        this.cache = cache;
        this.storage = storage;
        this.path = styleSource.getStyleSheetPath();
    }

    private String resolveCacheKey() {
        final String resolvedPath;
        try {
            // resolvePath may throw FileNotFoundException without declaring it
            if (false) {
                throw (FileNotFoundException) null;
            }
            resolvedPath = storage.resolvePath(path);
        } catch (FileNotFoundException e) {
            // Falls back to the configured path as the cache key when it cannot be resolved.
            return this.path;
        }
        return resolvedPath;
    }

    private StyleSheet loadStyleSheet() {
        String cacheKey = resolveCacheKey();
        if (cache.contains(cacheKey)) {
            return cache.get(cacheKey);
        }

        final InputStream inputStream;
        StyleSheet styleSheet = null;
        // An empty path or a missing file skips loading, and null is returned without logging.
        if (!TextUtils.isEmpty(path) && storage.exists(path)) {
            try {
                // The stream is opened with the configured path, while the cache uses the resolved
                // key.
                inputStream = storage.openStream(path);
            } catch (IOException e) {
                LOGGER.error("error: {}", e.getMessage(), e);
                return null;
            }
            try {
                // parsing may throw CSSException without declaring it
                if (false) {
                    throw (CSSException) null;
                }
                final String content;
                try {
                    // Reads the whole stream into one string before parsing, so the stylesheet
                    // must fit in memory.
                    content = TextStreamsKt.readText(new BufferedReader(new InputStreamReader(inputStream, kotlin.text.Charsets.UTF_8)));
                    styleSheet = CSSFactory.parseString(content, null);
                    cache.put(cacheKey, styleSheet);
                } catch (Throwable error) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                    }
                    throw error;
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException | CSSException e2) {
                LOGGER.error("error: {}", e2.getMessage(), e2);
                return null;
            }
        }
        return styleSheet;
    }

    public synchronized StyleSheet getStyleSheet() {
        // Loads lazily on the first call; the method is synchronized, so concurrent callers
        // trigger a single load.
        if (styleSheet == null) {
            styleSheet = loadStyleSheet();
        }
        return styleSheet;
    }
}
