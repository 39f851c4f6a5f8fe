/*
 * Resolves font family names to Typeface objects, trying a .ttf asset and then a .otf asset under
 * fonts/. A loaded typeface is stored in the shared ObjectCache, and a family that fails both
 * lookups is remembered. Later requests for a failed family return null at once, and the failure
 * is reported to the storytelling log only once per provider.
 */
package app.typography;

import android.graphics.Typeface;

import cache.ObjectCache;

import com.raltalor.purple.storytellingengine.android.StorytellingContext;
import com.raltalor.purple.storytellingengine.android.StorytellingLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CachingTypefaceProvider implements TypefaceProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(CachingTypefaceProvider.class);

    private final ObjectCache<Typeface> cache;

    private final TypefaceLoader loader;

    /**
     * Families that failed both lookups. Entries are only ever added, so a font added later is not
     * picked up by this provider.
     */
    private final List<String> missingFonts = new ArrayList<>();

    private final StorytellingContext reporter;

    public CachingTypefaceProvider(StorytellingContext reporter, ObjectCache<Typeface> cache, TypefaceLoader loader) {
        this.reporter = reporter;
        this.cache = cache;
        this.loader = loader;
    }

    /**
     * Returns null instead of throwing, after logging a warning, so the caller can fall back to
     * the next extension.
     */
    private Typeface loadTypeface(String pathAndFile) {
        try {
            return loader.loadTypeface(pathAndFile);
        } catch (IOException e) {
            LOGGER.warn("Could not create typeface for {}: {}", pathAndFile, e.getMessage());
        }
        return null;
    }

    @Override
    public synchronized Typeface getTypeface(String fontFamily) {
        if (missingFonts.contains(fontFamily)) {
            return null;
        }
        if (cache.contains(fontFamily)) {
            return cache.get(fontFamily);
        }

        // For example "Serif" tries fonts/Serif.ttf first, then fonts/Serif.otf.
        String fontFamilyPathAndFile = "fonts/" + fontFamily + ".ttf";
        Typeface typeface = loadTypeface(fontFamilyPathAndFile);
        if (typeface == null) {
            LOGGER.debug("Could not find ttf font for {}, trying otf", fontFamily);
            fontFamilyPathAndFile = "fonts/" + fontFamily + ".otf";
            typeface = loadTypeface(fontFamilyPathAndFile);
        }
        if (typeface != null) {
            cache.put(fontFamily, typeface);
        }
        // only report missing fonts once
        if (typeface == null && !missingFonts.contains(fontFamily)) {
            LOGGER.warn("Font {} is unavailable", fontFamily);
            missingFonts.add(fontFamily);
            // Reports the failure to the app-level storytelling log at WARN, in addition to the
            // logger.
            reporter.getLog().log(StorytellingLog.LogMessage.builder("Font")
                    .level(StorytellingLog.LogMessage.LogLevel.WARN)
                    .message(String.format("Unknown font '%s'", fontFamily))
                    .build());
        }
        return typeface;
    }
}
