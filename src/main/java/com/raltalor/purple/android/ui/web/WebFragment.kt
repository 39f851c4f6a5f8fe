/*
 * Uses a bare WebView as the fragment's view. setupView turns on JavaScript and DOM storage and
 * sends requests through an IssueContentRequestHandler when the navigation arguments carry an
 * issue bundle. It then shows the page's dialogs through WebViewJavaScriptChromeClient, registers
 * the JavaScript interfaces and loads the resolved URL. clearViews destroys the interfaces before
 * the view itself.
 */
package com.raltalor.purple.android.ui.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.navigation.fragment.navArgs
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.kiosk.IssueContentManager
import com.raltalor.purple.android.kiosk.KioskContext
import com.raltalor.purple.android.ui.ActionBarConfig
import com.raltalor.purple.android.ui.TrackedFragment
import javax.inject.Inject

/**
 * Shows a page of the kiosk (its home, onboarding or login page) in a WebView; one opened from an
 * issue also gets the issue's files at their `stcontent://` URIs.
 */
class WebFragment : TrackedFragment() {

    @Inject
    lateinit var kioskContext: KioskContext

    @Inject
    lateinit var purpleWebViewContext: PurpleWebViewContext

    @Inject
    lateinit var issueContentManager: IssueContentManager

    private var javaScriptInterfaces: List<BaseJavaScriptInterface> = emptyList()

    private val args: WebFragmentArgs by navArgs()

    override fun injectComponent(component: AppComponent) {
        component.inject(this)
    }

    override fun getActionBarConfig(): ActionBarConfig = ActionBarConfig()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext())

    @SuppressLint("SetJavaScriptEnabled")
    override fun setupView(view: View, savedInstanceState: Bundle?) {
        val webView = view as WebView
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Without an issue bundle in args.context the handler is null, and every request loads
        // from the network as usual.
        val requestHandler = args.context?.issueBundle?.let { IssueContentRequestHandler(issueContentManager, it) }
        webView.webViewClient = object : WebViewClient() {
            // The web view calls this off the main thread; a null answer lets the request proceed
            // normally.
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest) = requestHandler?.handle(request.url)
        }
        webView.webChromeClient = WebViewJavaScriptChromeClient(this)
        // This runs before loadUrl so the first page already sees the interfaces; the list is kept
        // for clearViews.
        javaScriptInterfaces = webView.attachContext(purpleWebViewContext)
        webView.loadUrl(kioskContext.resolve(args.url))
    }

    override fun clearViews() {
        // Cancels each interface's coroutines first, so no pending call evaluates JavaScript on a
        // destroyed view.
        javaScriptInterfaces.forEach { it.onDestroy() }
        // Emptied so that a second clearViews does not destroy the same interfaces again.
        javaScriptInterfaces = emptyList()
        (view as? WebView)?.destroy()
    }
}
