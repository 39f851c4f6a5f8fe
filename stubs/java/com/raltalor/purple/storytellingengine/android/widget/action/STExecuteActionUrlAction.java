// Stand-in for the storytelling engine (a renderer, not served): only the members the app calls.
package com.raltalor.purple.storytellingengine.android.widget.action;

/** Run an action URL. */
public class STExecuteActionUrlAction extends STAction {

    private final String actionUrl;

    public STExecuteActionUrlAction(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
