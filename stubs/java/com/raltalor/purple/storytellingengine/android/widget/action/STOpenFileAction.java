// Stand-in for the storytelling engine (a renderer, not served): only the members the app calls.
package com.raltalor.purple.storytellingengine.android.widget.action;

import java.util.Locale;

/** Open a file of the issue, in the app (INTERNAL) or in another app (EXTERNAL). */
public class STOpenFileAction extends STAction {

    public enum Target {
        INTERNAL,
        EXTERNAL;

        /** The target named by value, in any case; null for an unknown name. */
        public static Target parse(String value) {
            for (Target target : values()) {
                if (target.name().equals(value.toUpperCase(Locale.ROOT))) {
                    return target;
                }
            }
            return null;
        }
    }

    /** MODAL opens over the app without its menu; EMBEDDED keeps the menu. */
    public enum Mode {
        MODAL,
        EMBEDDED;

        /** The mode named by value, in any case; null for an unknown name. */
        public static Mode parse(String value) {
            for (Mode mode : values()) {
                if (mode.name().equals(value.toUpperCase(Locale.ROOT))) {
                    return mode;
                }
            }
            return null;
        }
    }

    private String url;
    private Target target = Target.INTERNAL;
    private Mode mode = Mode.MODAL;
    private boolean showTitleBar = true;
    private boolean showStatusBar;
    private boolean showNavigation;
    private boolean showAppLogo;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    public boolean isShowStatusBar() {
        return showStatusBar;
    }

    public void setShowStatusBar(boolean showStatusBar) {
        this.showStatusBar = showStatusBar;
    }

    public boolean isShowNavigation() {
        return showNavigation;
    }

    public void setShowNavigation(boolean showNavigation) {
        this.showNavigation = showNavigation;
    }

    public boolean isShowAppLogo() {
        return showAppLogo;
    }

    public void setShowAppLogo(boolean showAppLogo) {
        this.showAppLogo = showAppLogo;
    }
}
