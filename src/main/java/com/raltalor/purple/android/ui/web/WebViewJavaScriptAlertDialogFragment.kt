/*
 * Shows a one-button alert with the message passed to newInstance and reports the outcome as a
 * fragment result keyed by requestId. Pressing the positive button sends confirm=true, and
 * cancelling sends confirm=false, so the listener registered under that key hears back either way.
 */
package com.raltalor.purple.android.ui.web

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.raltalor.purple.android.R.string as StringIds
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.ui.ComponentFragment
import com.raltalor.purple.android.R.style as ThemeIds

class WebViewJavaScriptAlertDialogFragment : ComponentFragment() {
    /**
     * Read lazily from the arguments set in newInstance; a missing value falls back to an empty
     * string.
     */
    private val requestId by lazy { requireArguments().getString("requestId") ?: "" }

    private val message by lazy { requireArguments().getString("message") ?: "" }

    /**
     * This dialog has no dependencies, so nothing is injected.
     */
    override fun injectComponent(component: AppComponent) = Unit

    override fun onCancel(dialog: DialogInterface) {
        // Cancelling, for example with back, still answers the request, with confirm=false.
        setFragmentResult(requestId, bundleOf("confirm" to false))
        super.onCancel(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(
            requireActivity(),
            ThemeIds.alertDialog
        )
            .setTitle(StringIds.dialogTitle)
            .setMessage(message)
            .setPositiveButton(StringIds.positive) { _, _ ->
                setFragmentResult(requestId, bundleOf("confirm" to true))
            }
            .create()
    }

    companion object : logging.Logging() {
        fun newInstance(requestId: String, message: String) =
            WebViewJavaScriptAlertDialogFragment().apply {
                arguments = bundleOf(
                    "requestId" to requestId,
                    "message" to message
                )
            }
    }
}
