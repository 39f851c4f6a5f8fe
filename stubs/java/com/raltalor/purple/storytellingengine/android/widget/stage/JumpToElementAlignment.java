// Stand-in for the storytelling engine (a renderer, not served): only the members the app calls.
package com.raltalor.purple.storytellingengine.android.widget.stage;

import java.util.Locale;

/**
 * Where an element ends up on screen after a jump to it.
 */
public enum JumpToElementAlignment {
    TOP_LEFT("start", "start"),
    TOP_CENTER("start", "center"),
    TOP_RIGHT("start", "end"),
    CENTER_LEFT("center", "start"),
    CENTER_CENTER("center", "center"),
    CENTER_RIGHT("center", "end"),
    BOTTOM_LEFT("end", "start"),
    BOTTOM_CENTER("end", "center"),
    BOTTOM_RIGHT("end", "end");

    private final String block;
    private final String inline;

    JumpToElementAlignment(String block, String inline) {
        this.block = block;
        this.inline = inline;
    }

    /** The vertical alignment as scrollIntoView names it. */
    public String block() {
        return block;
    }

    /** The horizontal alignment as scrollIntoView names it. */
    public String inline() {
        return inline;
    }

    /** The alignment named by value in any case ("top_left"); null for null or an unknown name. */
    public static JumpToElementAlignment parse(String value) {
        if (value == null) {
            return null;
        }
        String name = value.trim().toUpperCase(Locale.ROOT);
        for (JumpToElementAlignment alignment : values()) {
            if (alignment.name().equals(name)) {
                return alignment;
            }
        }
        return null;
    }
}
