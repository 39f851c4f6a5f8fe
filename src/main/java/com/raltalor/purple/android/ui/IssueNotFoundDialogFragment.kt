/*
 * Shows an alert with only a title and an OK button. The dialog needs no dependencies, so
 * injectComponent is left empty.
 */
package com.raltalor.purple.android.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.raltalor.purple.android.R.string as StringIds
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.R.style as ThemeIds

class IssueNotFoundDialogFragment : ComponentFragment() {

    override fun injectComponent(component: AppComponent) {
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the shared alertDialog theme, and the null listener means OK only dismisses the
        // dialog.
        return AlertDialog.Builder(requireActivity(), ThemeIds.alertDialog)
            .setTitle(StringIds.issueNotFoundTitle)
            .setPositiveButton(StringIds.ok, null)
            .create()
    }

    companion object : logging.Logging() {

        /**
         * Holds the class's simple name and is private to the companion.
         */
        private val tag = IssueNotFoundDialogFragment::class.java.simpleName
    }
}
