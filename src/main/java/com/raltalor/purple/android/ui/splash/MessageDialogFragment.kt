/*
 * Shows a fixed message with a close button that has a null listener, so a tap only dismisses the
 * dialog. It is built with the app's alert dialog theme and created through Factory.newInstance,
 * with Factory.tag as its tag.
 */
package com.raltalor.purple.android.ui.splash

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.raltalor.purple.android.R.string as StringIds
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.ui.ComponentFragment
import com.raltalor.purple.android.R.style as ThemeIds

class MessageDialogFragment : ComponentFragment() {

    /**
     * The dialog uses no injected members, so the injection hook does nothing.
     */
    override fun injectComponent(component: AppComponent) = Unit

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireActivity(), ThemeIds.alertDialog)
            .setMessage(StringIds.messageDialogText)
            .setPositiveButton(StringIds.close, null)
            .create()
    }

    companion object Factory {

        val tag = MessageDialogFragment::class.java.simpleName

        fun newInstance() = MessageDialogFragment()
    }
}
