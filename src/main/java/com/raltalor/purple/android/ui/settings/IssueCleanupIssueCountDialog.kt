/*
 * A preference dialog whose view is a single EditText built in code. The field starts with the
 * preference's text. On a positive close, the typed value goes to the preference's change listener
 * and is stored only if the listener accepts it.
 */
package com.raltalor.purple.android.ui.settings

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import androidx.preference.PreferenceDialogFragmentCompat

/**
 * Edits the issue count of an [IssueCleanupIssueCountPreference] as a number.
 */
class IssueCleanupIssueCountDialog : PreferenceDialogFragmentCompat() {

    private var editText: EditText? = null

    /**
     * Throws ClassCastException if the key given to newInstance names a preference of any other
     * type.
     */
    private val countPreference: IssueCleanupIssueCountPreference
        get() = preference as IssueCleanupIssueCountPreference

    override fun onCreateDialogView(context: Context): View =
        EditText(context).apply {
            id = android.R.id.edit
            // A number class without the signed or decimal flags, so the keyboard offers digits
            // only.
            inputType = InputType.TYPE_CLASS_NUMBER
            setText(countPreference.text)
            editText = this
        }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult) {
            // A missing view or missing text yields "", which is still offered to the listener.
            val value = editText?.text?.toString().orEmpty()
            if (countPreference.callChangeListener(value)) {
                countPreference.text = value
            }
        }
    }

    companion object {
        fun newInstance(key: String): IssueCleanupIssueCountDialog =
            IssueCleanupIssueCountDialog().apply {
                // ARG_KEY is the argument that PreferenceDialogFragmentCompat reads to find its
                // preference.
                arguments = Bundle().apply { putString(ARG_KEY, key) }
            }
    }
}
