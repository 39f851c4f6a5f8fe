/*
 * Answers JavaScript calls from an issue WebView using one content bundle, and passes file-open
 * requests to the issue pager fragment. Each exposed method takes the page's callbackId and runs
 * its work through the inherited coroutineScope helpers. runWithResult is used where a result
 * object is returned, and runWithoutResult where the method only acts. openFile validates its JSON
 * parameters, throwing IllegalArgumentException on bad input, before it builds a storytelling
 * action.
 */
package com.raltalor.purple.android.ui.web.issue

import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.commons.bundle.ContentBundleUtils
import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragment
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import com.raltalor.purple.android.ui.web.IssueContentRequestHandler
import com.raltalor.purple.android.ui.web.parseAs
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenFileAction
import bridge.GetBaseUrlResult
import bridge.GetPagesResult
import bridge.GetTocResult
import bridge.OpenFileParams
import bridge.toIssuePage
import bridge.toTocEntry
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import logging.Logging
import kotlinx.coroutines.withContext

/**
 * The constructor values stay fixed for the object's life, and webView and dispatcherProvider go
 * straight to the base class.
 */
class IssueJavaScriptInterface(
    webView: WebView,
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
    private val contentId: String,
    private val contentBundle: ContentBundle,
    private val issuePagerFragment: IssuePagerFragment
) : BaseJavaScriptInterface(webView, dispatcherProvider) {

    @Suppress("unused")
    @JavascriptInterface
    fun getBaseUrl(callbackId: String) {
        coroutineScope.runWithResult(callbackId) {
            val baseUrl = Uri.Builder()
                .scheme(IssueContentRequestHandler.SCHEME)
                .authority(contentId)
                .path("/")
                .build()
                .toString()
            return@runWithResult GetBaseUrlResult(baseUrl)
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun getPages(callbackId: String) {
        coroutineScope.runWithResult(callbackId) {
            // Produces one page per index content, in index order, and an empty index gives an
            // empty list.
            val pageItems = contentBundle.index.contents.map { content ->
                content.toIssuePage()
            }
            return@runWithResult GetPagesResult(pageItems)
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun getToc(callbackId: String) {
        coroutineScope.runWithResult(callbackId) {
            val navigationItem = ContentBundleUtils.getNavigation(contentBundle)
            // A bundle with no navigation, or with null nodes, yields an empty table of contents
            // instead of an error.
            val tocEntries = navigationItem?.navigationNodes?.map { node ->
                node.toTocEntry()
            } ?: emptyList()
            return@runWithResult GetTocResult(tocEntries)
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun openFile(callbackId: String, params: String?) {
        coroutineScope.runWithoutResult(callbackId) {
            // A null params string is rejected, and so is one that parseAs turns into null.
            val openFileParams = params?.parseAs<OpenFileParams>()
                ?: throw IllegalArgumentException("No valid params provided")
            val url = openFileParams.url?.takeIf { it.isNotBlank() }
                ?: throw IllegalArgumentException("No valid url provided")
            // Target and mode are checked against exact enum entry names before parsing, so parse
            // only ever receives known names. A missing value passes this check and takes a
            // default below.
            if (openFileParams.target?.let { value ->
                    STOpenFileAction.Target.entries.none { it.name == value }
                } == true) {
                throw IllegalArgumentException("No valid target provided")
            }
            if (openFileParams.mode?.let { value ->
                    STOpenFileAction.Mode.entries.none { it.name == value }
                } == true) {
                throw IllegalArgumentException("No valid mode provided")
            }
            val action = STOpenFileAction().apply {
                setUrl(url)
                // When a field is absent, the defaults are an INTERNAL target, MODAL mode, no
                // navigation, a shown title bar, no forced status bar and no app logo.
                setTarget(openFileParams.target?.let { STOpenFileAction.Target.parse(it) } ?: STOpenFileAction.Target.INTERNAL)
                setMode(openFileParams.mode?.let { STOpenFileAction.Mode.parse(it) } ?: STOpenFileAction.Mode.MODAL)
                setShowNavigation(openFileParams.showNavigation ?: false)
                setShowTitleBar(openFileParams.showTitleBar ?: true)
                // The status bar setting comes from the forceStatusBar field.
                setShowStatusBar(openFileParams.forceStatusBar ?: false)
                setShowAppLogo(openFileParams.showAppLogo ?: false)
            }
            // The storytelling action is handed to the fragment on the main thread.
            withContext(dispatcherProvider.main) {
                issuePagerFragment.onStorytellingAction(action)
            }
        }
    }

    @Suppress("unused")
    companion object : Logging()
}
