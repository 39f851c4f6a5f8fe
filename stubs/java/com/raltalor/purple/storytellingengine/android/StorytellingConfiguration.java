// Stand-in for the storytelling engine (a renderer, not served): only the members the app calls.
package com.raltalor.purple.storytellingengine.android;

/**
 * The engine's configuration: here, where the stylesheet of the content lies.
 */
public interface StorytellingConfiguration {

    String getStyleSheetPath();
}
