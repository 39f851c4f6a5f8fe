/*
 * Shows a two-button confirmation for the message from newInstance and answers the request keyed
 * by requestId with a fragment result holding a confirm flag. The positive button sends true. The
 * negative button and cancelling both go through sendCancelResult, so they send the same false
 * result.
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

class WebViewJavaScriptConfirmDialogFragment : ComponentFragment() {
    /**
     * Read lazily from the arguments bundle built in newInstance; a missing key becomes an empty
     * string.
     */
    private val requestId by lazy { requireArguments().getString("requestId") ?: "" }

    private val message by lazy { requireArguments().getString("message") ?: "" }

    override fun injectComponent(component: AppComponent) = Unit

    /**
     * Shared by the negative button and onCancel so that both report confirm=false in the same
     * way.
     */
    private fun sendCancelResult() {
        setFragmentResult(requestId, bundleOf("confirm" to false))
    }

    override fun onCancel(dialog: DialogInterface) {
        sendCancelResult()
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
            .setNegativeButton(StringIds.negative) { _, _ ->
                sendCancelResult()
            }
            .create()
    }

    companion object : logging.Logging() {
        /**
         * Values go into the arguments bundle rather than into fields, so they are still there
         * when the fragment is recreated.
         */
        fun newInstance(requestId: String, message: String) =
            WebViewJavaScriptConfirmDialogFragment().apply {
                arguments = bundleOf(
                    "requestId" to requestId,
                    "message" to message
                )
            }
    }
}
