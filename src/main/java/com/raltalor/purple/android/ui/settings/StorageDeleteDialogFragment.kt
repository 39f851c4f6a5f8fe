/*
 * Confirmation dialog for deleting a storage's content: newInstance packs the Storage into the
 * arguments, onCreate reads it back, and a Delete tap opens DeleteContentProgressDialogFragment
 * for that same storage before closing this dialog.
 */
package com.raltalor.purple.android.ui.settings

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.ui.ComponentFragment
import logging.Logging
import utils.FragmentUtils
import com.raltalor.purple.android.R.style as ThemeIds
import com.raltalor.purple.android.R.string as StringIds

class StorageDeleteDialogFragment : ComponentFragment() {

    companion object : Logging() {
        @JvmField
        val TAG: String = StorageDeleteDialogFragment::class.java.simpleName

        /**
         * Always create through this factory: onCreate fails with IllegalArgumentException when
         * the "from" argument is absent.
         */
        fun newInstance(fromStorage: Storage): StorageDeleteDialogFragment {
            return StorageDeleteDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("from", fromStorage)
                }
            }
        }
    }

    lateinit var fromStorage: Storage

    override fun injectComponent(component: AppComponent) {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromStorage = requireNotNull(requireArguments().getParcelable<Storage>("from"))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireActivity(), ThemeIds.alertDialog)
            .setTitle(StringIds.DELETE_STORAGE_TITLE)
            .setMessage(StringIds.DELETE_STORAGE_MESSAGE)
            .setNegativeButton(StringIds.CANCEL, null)
            .setPositiveButton(StringIds.DELETE, ::onDeleteConfirmed)
            .create()
    }

    private fun onDeleteConfirmed(dialog: DialogInterface, @Suppress("UNUSED_PARAMETER") which: Int) {
        // With no attached activity there is no fragment manager to show the progress dialog in,
        // so the tap does nothing here.
        activity?.let { activity ->
            FragmentUtils.showDialog(activity.supportFragmentManager, DeleteContentProgressDialogFragment.TAG) {
                createProgressFragment()
            }
            dialog.dismiss()
        }
    }

    private fun createProgressFragment() = DeleteContentProgressDialogFragment.newInstance(fromStorage)
}
