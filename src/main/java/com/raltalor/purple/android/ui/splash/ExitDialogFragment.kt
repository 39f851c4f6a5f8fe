/*
 * Shows a message whose only button finishes the host activity, so closing the dialog also ends
 * the screen. Instances come from Factory.newInstance, and Factory.tag gives a name to show them
 * under.
 */
package com.raltalor.purple.android.ui.splash

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.raltalor.purple.android.R.string as StringIds
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.ui.ComponentFragment
import com.raltalor.purple.android.R.style as ThemeIds

class ExitDialogFragment : ComponentFragment() {

    /**
     * The dialog uses no injected members, so the injection hook does nothing.
     */
    override fun injectComponent(component: AppComponent) = Unit

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireActivity(), ThemeIds.alertDialog)
            .setMessage(getString(StringIds.exitDialogText))
            .setPositiveButton(StringIds.close) { _, _ -> requireActivity().finish() }
            .create()
    }

    companion object Factory {

        val tag = ExitDialogFragment::class.java.simpleName

        fun newInstance() = ExitDialogFragment()
    }
}
