/*
 * Shows an error alert with a fixed title, a message that no phone app was found and an OK button
 * that only closes it.
 */
package com.raltalor.purple.android.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.raltalor.purple.android.R.string as StringIds
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.R.style as ThemeIds

class NoPhoneAppFoundDialogFragment : ComponentFragment() {

    /**
     * Left empty because this dialog needs no injected dependencies.
     */
    override fun injectComponent(component: AppComponent) {
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Passing null as the OK listener means the button only dismisses the dialog, with no
        // other action.
        return AlertDialog.Builder(requireActivity(), ThemeIds.alertDialog)
            .setTitle(StringIds.errorTitle)
            .setMessage(StringIds.noPhoneAppFoundMessage)
            .setPositiveButton(StringIds.ok, null)
            .create()
    }

    companion object {
        private val tag = NoPhoneAppFoundDialogFragment::class.java.simpleName
    }
}
