package com.raltalor.purple.android.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import appres.StringIds
import com.raltalor.purple.android.AppComponent
import sharedres.ButtonIds
import themeres.ThemeIds

class IssueNotFoundDialogFragment : ComponentFragment() {

    /**
     * Left empty because this dialog needs no injected dependencies.
     */
    override fun injectComponent(component: AppComponent) {
    }

    /**
     * Shows only a title and OK; OK has a null listener, so pressing it just dismisses.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireActivity(), ThemeIds.alertDialog)
            .setTitle(StringIds.issueNotFoundTitle)
            .setPositiveButton(ButtonIds.ok, null)
            .create()
    }

    companion object : o6.c_2() {

        private val tag = IssueNotFoundDialogFragment::class.java.simpleName
    }
}
