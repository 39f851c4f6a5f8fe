// Stand-in for the storytelling engine (a renderer, not served): only the members the app calls.
package com.raltalor.purple.storytellingengine.android.widget.action;

/** Open a URL (a link the user followed): an action URL, a web URL or a file. */
public class STOpenActionUrlAction extends STAction {

    private final String actionUrl;
    private boolean forceActionUrlHandling;
    private boolean allowOpenExternal = true;
    private boolean immersiveMode;

    public STOpenActionUrlAction(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    /** true: the URL goes to the app's action URL handling without being opened directly. */
    public boolean isForceActionUrlHandling() {
        return forceActionUrlHandling;
    }

    public void setForceActionUrlHandling(boolean forceActionUrlHandling) {
        this.forceActionUrlHandling = forceActionUrlHandling;
    }

    public boolean isAllowOpenExternal() {
        return allowOpenExternal;
    }

    public void setAllowOpenExternal(boolean allowOpenExternal) {
        this.allowOpenExternal = allowOpenExternal;
    }

    public boolean isImmersiveMode() {
        return immersiveMode;
    }

    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }
}
