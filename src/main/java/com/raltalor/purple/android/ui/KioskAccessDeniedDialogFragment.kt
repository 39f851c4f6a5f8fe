/*
 * Shows an error alert with a fixed title, a kiosk access denied message and an OK button that
 * only closes it.
 */
package com.raltalor.purple.android.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.raltalor.purple.android.R.string as StringIds
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.R.style as ThemeIds

class KioskAccessDeniedDialogFragment : ComponentFragment() {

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
            .setMessage(StringIds.kioskAccessDeniedMessage)
            .setPositiveButton(StringIds.ok, null)
            .create()
    }

    companion object {

        private val tag: String = KioskAccessDeniedDialogFragment::class.java.simpleName
    }
}
