package com.raltalor.purple.android.ui.web

import android.os.Bundle
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import java.util.UUID

/**
 * Shows the page's JavaScript alert, confirm and prompt as the app's dialogs over [fragment] and
 * answers the page from the fragment result each dialog posts under its request id.
 */
class WebViewJavaScriptChromeClient(private val fragment: Fragment) : WebChromeClient() {

    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult): Boolean {
        val requestId = UUID.randomUUID().toString()
        show(WebViewJavaScriptAlertDialogFragment.newInstance(requestId, message.orEmpty()), requestId) { answer(result, it) }
        return true
    }

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult): Boolean {
        val requestId = UUID.randomUUID().toString()
        show(WebViewJavaScriptConfirmDialogFragment.newInstance(requestId, message.orEmpty()), requestId) { answer(result, it) }
        return true
    }

    override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult): Boolean {
        val requestId = UUID.randomUUID().toString()
        val dialog = WebViewJavaScriptPromptDialogFragment.newInstance(requestId, message.orEmpty(), defaultValue.orEmpty())
        show(dialog, requestId) {
            if (it.getBoolean("confirm")) result.confirm(it.getString("value")) else result.cancel()
        }
        return true
    }

    private fun answer(result: JsResult, bundle: Bundle) {
        if (bundle.getBoolean("confirm")) result.confirm() else result.cancel()
    }

    /** The dialog posts its result to the fragment manager that shows it: the fragment's own. */
    private fun show(dialog: DialogFragment, requestId: String, onResult: (Bundle) -> Unit) {
        val fragmentManager = fragment.childFragmentManager
        fragmentManager.setFragmentResultListener(requestId, fragment) { key, bundle ->
            fragmentManager.clearFragmentResultListener(key)
            onResult(bundle)
        }
        dialog.show(fragmentManager, requestId)
    }
}
