/*
 * Exposes three bookmark calls to the page, each run in the base class's main-thread scope and
 * answered through the page's callback. Parameters arrive as JSON strings, parsed with parseAs and
 * checked with validate. Any exception thrown becomes the error answer. createBookmark either asks
 * the BookmarkManager for a page bookmark of an issue or builds a bundle bookmark here and adds
 * it.
 */
package com.raltalor.purple.android.ui.web.bookmark

import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.bookmark.BundleBookmark
import app.bookmark.CreateBookmarkParams
import app.bookmark.CreateBookmarkResult
import app.bookmark.DeleteBookmarkParams
import app.bookmark.GetBookmarksResult
import com.raltalor.purple.android.bookmarks.BookmarkManager
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import com.raltalor.purple.android.ui.web.parseAs
import com.raltalor.purple.android.ui.web.validate
import dispatchers.DispatcherProvider
import pager.IssuePagesPager
import java.util.UUID

/**
 * The bookmark calls of the pages: create (a bookmark of the current page for an issue, or of a
 * bundle's post), delete and list.
 */
class BookmarkJavaScriptInterface(
    webView: WebView,
    dispatcherProvider: DispatcherProvider,
    private val bookmarkManager: BookmarkManager,
    private val issuePagesPager: IssuePagesPager
) : BaseJavaScriptInterface(webView, dispatcherProvider) {

    @JavascriptInterface
    fun createBookmark(callbackId: String, params: String?) {
        coroutineScope.runWithResult(callbackId) {
            val createParams = params.parseAs<CreateBookmarkParams>().validate()
            val issueId = createParams.issueId
            val bundleId = createParams.bundleId
            // issueId wins when both ids are given: params with issueId "a" and bundleId "b"
            // create a page bookmark for "a". With neither id the call fails.
            val bookmark = when {
                // The pager's current content is fetched at the moment of the call.
                issueId != null -> bookmarkManager.addPageBookmark(issueId, issueId, issuePagesPager.fetchCurrentContent(), createParams)
                // The bookmark gets a fresh random id and a creation time in epoch milliseconds. A
                // missing title or description becomes "", sharingEnabled becomes false and
                // customData becomes empty. It is added to the manager before it is returned.
                bundleId != null -> BundleBookmark(
                    contentId = bundleId,
                    id = UUID.randomUUID().toString(),
                    title = createParams.title ?: "",
                    description = createParams.description ?: "",
                    sharingEnabled = createParams.sharingEnabled ?: false,
                    sharingText = createParams.sharingText,
                    sharingURL = createParams.sharingURL,
                    thumbnailURL = createParams.thumbnailURL,
                    customData = createParams.customData ?: emptyMap(),
                    createdAt = System.currentTimeMillis(),
                    postId = createParams.postId
                ).also { bookmarkManager.add(it) }
                else -> throw IllegalArgumentException("No issueId or bundleId provided")
            }
            // Wrapped so that the page receives an object holding the bookmark.
            CreateBookmarkResult(bookmark)
        }
    }

    @JavascriptInterface
    fun deleteBookmark(callbackId: String, params: String?) {
        coroutineScope.runWithoutResult(callbackId) {
            val id = params.parseAs<DeleteBookmarkParams>().validate().id
                ?: throw IllegalArgumentException("No id provided")
            // A false result from delete, meaning no such bookmark, is turned into an error answer
            // instead of a success.
            require(bookmarkManager.delete(id)) { "No bookmark $id" }
        }
    }

    @JavascriptInterface
    fun getBookmarks(callbackId: String) {
        // Answers with a snapshot of the manager's bookmarks taken at the moment of the call.
        coroutineScope.runWithResult(callbackId) { GetBookmarksResult(bookmarkManager.bookmarks.value) }
    }
}
