/*
 * A plain alert telling the user about the lack of free space on the destination storage, with a
 * single OK button.
 */
package com.raltalor.purple.android.ui.settings

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import fragments.BaseFragment
import com.raltalor.purple.android.R.string as StringIds
import com.raltalor.purple.android.R.style as ThemeIds

/**
 * Tells the user the destination storage has too little free space for the content.
 */
class NotEnoughSpaceFragment : BaseFragment() {

    /**
     * The OK button has no listener, because AlertDialog buttons dismiss the dialog on their own.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireActivity(), ThemeIds.alertDialog)
            .setTitle(StringIds.not_enough_space_title)
            .setMessage(StringIds.not_enough_space_message)
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        // The simple class name, for use as the fragment tag.
        val tag: String = NotEnoughSpaceFragment::class.java.simpleName

        fun newInstance(): NotEnoughSpaceFragment = NotEnoughSpaceFragment()
    }
}
