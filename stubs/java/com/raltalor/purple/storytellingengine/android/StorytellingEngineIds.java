// Stand-in for the storytelling engine (a renderer, not served): only the members the app calls.
package com.raltalor.purple.storytellingengine.android;

import com.raltalor.purple.android.R;

/**
 * The engine's version strings, as resource ids of the app.
 */
public final class StorytellingEngineIds {

    public static final int ste_version = R.string.ste_version;
    public static final int ste_scm_version = R.string.ste_scm_version;

    private StorytellingEngineIds() {
    }
}
