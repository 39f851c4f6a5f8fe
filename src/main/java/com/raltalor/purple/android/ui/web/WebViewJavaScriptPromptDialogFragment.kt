/*
 * Shows a text prompt prefilled with defaultValue and answers the request keyed by requestId with
 * a fragment result carrying confirm and value. The positive button sends confirm=true with the
 * typed text. The negative button sends confirm=false with the typed text. Cancelling sends
 * confirm=false with an empty value. For example, typing abc and then pressing negative yields
 * value abc, while backing out yields an empty value.
 */
package com.raltalor.purple.android.ui.web

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.raltalor.purple.android.R.string as StringIds
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.ui.ComponentFragment
import com.raltalor.purple.android.R.style as ThemeIds

class WebViewJavaScriptPromptDialogFragment : ComponentFragment() {
    private val requestId by lazy { requireArguments().getString("requestId") ?: "" }

    private val message by lazy { requireArguments().getString("message") ?: "" }

    private val defaultValue by lazy { requireArguments().getString("defaultValue") ?: "" }

    override fun injectComponent(component: AppComponent) = Unit

    /**
     * The value defaults to empty because onCancel cannot reach the text field, which is local to
     * onCreateDialog, so it reports nothing typed.
     */
    private fun sendCancelResult(value: String = "") {
        setFragmentResult(
            requestId,
            bundleOf("confirm" to false, "value" to value)
        )
    }

    override fun onCancel(dialog: DialogInterface) {
        sendCancelResult()
        super.onCancel(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A new field is built on each onCreateDialog call and filled from defaultValue; the
        // button callbacks capture this instance to read its current text.
        val dialogView = EditText(requireActivity())
        dialogView.setText(defaultValue)

        return AlertDialog.Builder(
            requireActivity(),
            ThemeIds.alertDialog
        )
            .setTitle(StringIds.dialogTitle)
            .setMessage(message)
            .setView(dialogView)
            .setPositiveButton(StringIds.positive) { _, _ ->
                setFragmentResult(
                    requestId,
                    bundleOf(
                        "confirm" to true,
                        "value" to dialogView.text.toString()
                    )
                )
            }
            .setNegativeButton(StringIds.negative) { _, _ ->
                sendCancelResult(dialogView.text.toString())
            }.create()
    }

    companion object : logging.Logging() {
        fun newInstance(requestId: String, message: String, defaultValue: String) =
            WebViewJavaScriptPromptDialogFragment().apply {
                arguments = bundleOf(
                    "requestId" to requestId,
                    "message" to message,
                    "defaultValue" to defaultValue
                )
            }
    }
}
