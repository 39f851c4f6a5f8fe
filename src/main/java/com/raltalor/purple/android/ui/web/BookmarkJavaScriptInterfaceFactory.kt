/*
 * Builds a bookmark JavaScript interface bound to one web view and one issue pages pager.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import com.raltalor.purple.android.ui.web.bookmark.BookmarkJavaScriptInterface
import pager.IssuePagesPager

interface BookmarkJavaScriptInterfaceFactory {
    fun createBookmarkInterface(
        webView: WebView,
        issuePagesPager: IssuePagesPager
    ): BookmarkJavaScriptInterface
}
