// Stand-in for the storytelling engine (a renderer, not served): only the members the app calls.
package com.raltalor.purple.storytellingengine.android.widget.stage;

/**
 * How a page fits the screen: WIDTH scales it to the screen's width, NONE shows it at its own size.
 */
public enum ContentsFitStrategy {
    WIDTH,
    NONE
}
