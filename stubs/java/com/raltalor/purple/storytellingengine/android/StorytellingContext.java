// Stand-in for the storytelling engine (a renderer, not served): only the members the app calls.
package com.raltalor.purple.storytellingengine.android;

/**
 * What the engine hands to the app's providers: here, the engine's log.
 */
public interface StorytellingContext {

    StorytellingLog getLog();
}
