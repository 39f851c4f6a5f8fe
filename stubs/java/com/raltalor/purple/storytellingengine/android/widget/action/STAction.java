// Stand-in for the storytelling engine (a renderer, not served): only the members the app calls.
package com.raltalor.purple.storytellingengine.android.widget.action;

/**
 * Something a page asks for. A global action is meant for the app and is passed on to it.
 */
public abstract class STAction {

    /** Every action of this stand-in is for the app. */
    public boolean isGlobal() {
        return true;
    }
}
