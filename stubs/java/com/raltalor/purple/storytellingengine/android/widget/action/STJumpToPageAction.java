// Stand-in for the storytelling engine (a renderer, not served): only the members the app calls.
package com.raltalor.purple.storytellingengine.android.widget.action;

/** Go to the page with this id. */
public class STJumpToPageAction extends STAction {

    private final String pageId;

    public STJumpToPageAction(String pageId) {
        this.pageId = pageId;
    }

    public String getPageId() {
        return pageId;
    }
}
