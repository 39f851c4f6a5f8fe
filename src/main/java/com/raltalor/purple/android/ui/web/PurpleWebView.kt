package com.raltalor.purple.android.ui.web

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A web view for the app's own pages: JavaScript on; a back key it can't go back with goes to
 * its back press handlers.
 */
class PurpleWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    private val backPressHandlers = mutableListOf<BackPressHandler>()

    init {
        @SuppressLint("SetJavaScriptEnabled")
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = WebViewClient()
    }

    fun addBackPressHandler(handler: BackPressHandler) {
        backPressHandlers += handler
    }

    fun removeBackPressHandler(handler: BackPressHandler) {
        backPressHandlers -= handler
    }

    /** The page's history first, then the handlers. */
    fun onBackPressed() {
        if (canGoBack()) goBack() else backPressHandlers.toList().forEach { it.onBackPressed() }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }
}
