/*
 * Deletes all content of one storage while an indeterminate progress dialog is shown. newInstance
 * puts the storage under the "from" argument, and onCreate reads it and starts the deletion in the
 * fragment's lifecycleScope. The dialog closes itself once deleteContent returns or throws.
 * Because it is not cancelable, back presses and outside touches don't close it early.
 */
package com.raltalor.purple.android.ui.settings

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.injection.ContentManager
import app.injection.DownloadableIssueService
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.ui.ComponentFragment
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logging
import com.raltalor.purple.android.R.string as StringIds
import com.raltalor.purple.android.R.style as ThemeIds

/**
 * Non-cancelable dialog that deletes a storage's content and closes when it is done.
 */
class DeleteContentProgressDialogFragment : ComponentFragment() {
    @Inject
    lateinit var contentManager: ContentManager

    @Inject
    lateinit var downloadableIssueService: DownloadableIssueService

    override fun injectComponent(component: AppComponent) {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
        // Throws when the fragment was made without newInstance, because no storage is then stored
        // under "from".
        val storage = requireNotNull(requireArguments().getParcelable<Storage>("from"))
        lifecycleScope.launch {
            // A failure is only logged; the dialog is dismissed either way.
            try {
                contentManager.deleteContent(downloadableIssueService, storage)
            } catch (e: Exception) {
                logger.error(e) { "Deleting the content of ${storage.id} failed" }
            }
            // Uses the state-loss variant because the deletion can end after the fragment's state
            // is saved, when a plain dismiss would throw.
            dismissAllowingStateLoss()
        }
    }

    /**
     * The bar is indeterminate, since nothing here tracks how far the deletion has come.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireActivity(), ThemeIds.alertDialog)
            .setTitle(StringIds.delete_content_title)
            .setView(ProgressBar(requireContext()).apply { isIndeterminate = true })
            .setCancelable(false)
            .create()

    companion object : Logging() {
        // A static field for Java callers, holding the simple class name.
        @JvmField
        val TAG: String = DeleteContentProgressDialogFragment::class.java.simpleName

        fun newInstance(storage: Storage): DeleteContentProgressDialogFragment =
            DeleteContentProgressDialogFragment().apply {
                arguments = Bundle().apply { putParcelable("from", storage) }
            }
    }
}
