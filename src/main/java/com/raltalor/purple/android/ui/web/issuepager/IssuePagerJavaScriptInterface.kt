package com.raltalor.purple.android.ui.web.issuepager

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.raltalor.purple.android.ui.web.BackPressHandler
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import kotlinx.coroutines.launch

/**
 * The `_issuePager` bridge of the reader's error page: the page asks to load the content again or
 * to go back.
 */
class IssuePagerJavaScriptInterface(
    webView: WebView,
    private val backPressHandler: BackPressHandler,
    private val onReloadRequest: () -> Unit,
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
) : BaseJavaScriptInterface(webView, dispatcherProvider) {

    @Suppress("unused")
    @JavascriptInterface
    fun reload() {
        coroutineScope.launch { onReloadRequest() }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun back() {
        coroutineScope.launch { backPressHandler.onBackPressed() }
    }
}
