// Stand-in for the storytelling engine (a renderer, not served): only the members the app calls.
package com.raltalor.purple.storytellingengine.android.document;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The page's document as the engine reads it: here only its background, the background color
 * the body's style sets.
 */
public final class DocumentModel {

    private static final Pattern BODY_BACKGROUND =
            Pattern.compile("<body[^>]*\\sstyle\\s*=\\s*\"[^\"]*background(?:-color)?\\s*:\\s*([^;\"]+)", Pattern.CASE_INSENSITIVE);

    private final Background background;

    private DocumentModel(Background background) {
        this.background = background;
    }

    public static DocumentModel fromHtml(String html) {
        Matcher matcher = BODY_BACKGROUND.matcher(html);
        return new DocumentModel(matcher.find() ? new Background(matcher.group(1).trim()) : null);
    }

    /** null when the document sets no background. */
    public Background background() {
        return background;
    }

    public static final class Background {
        private final String color;

        Background(String color) {
            this.color = color;
        }

        public String color() {
            return color;
        }
    }
}
