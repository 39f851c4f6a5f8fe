/*
 * Builds an alert with two ways out of a missing storage. The negative button fetches the internal
 * storage and stores its id as the storage setting, and the positive button hands a settings
 * action URL to ActionUrlManager. Touches outside the dialog don't dismiss it, and the builder
 * marks the dialog as not cancelable.
 */
package com.raltalor.purple.android.ui

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.config.SettingsManager
import com.raltalor.purple.android.kiosk.IssueContentManager
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import com.raltalor.purple.android.R.string as StringIds
import com.raltalor.purple.android.R.style as ThemeIds

/**
 * Shown when the storage kept in the settings is gone: use the internal storage, or open the
 * settings to choose one.
 */
class DefaultStorageMissingDialogFragment : ComponentFragment() {

    @Inject
    lateinit var actionUrlManager: ActionUrlManager

    @Inject
    lateinit var issueContentManager: IssueContentManager

    @Inject
    lateinit var settingsManager: SettingsManager

    override fun injectComponent(component: AppComponent) {
        component.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireActivity(), ThemeIds.alertDialog)
            .setTitle(StringIds.defaultStorageMissingTitle)
            .setMessage(StringIds.defaultStorageMissingMessage)
            .setCancelable(false)
            .setNegativeButton(StringIds.useInternalStorage) { _, _ ->
                val storage = runBlocking { issueContentManager.getInternalStorage() }
                // The id is written only after runBlocking returns, so the click handler waits
                // until getInternalStorage finishes.
                settingsManager[StringIds.storageId] = storage.id
            }
            .setPositiveButton(StringIds.openSettings) { _, _ ->
                actionUrlManager.handleActionUrlAsync(ActionUrl(Uri.parse("purple://app/settings/open")))
            }
            .create().apply { setCanceledOnTouchOutside(false) }

    companion object {
        /**
         * The simple class name, usable as the fragment's tag when the dialog is shown.
         */
        val tag: String = DefaultStorageMissingDialogFragment::class.java.simpleName

        /**
         * Takes no arguments, since the dialog needs only the injected managers.
         */
        fun newInstance(): DefaultStorageMissingDialogFragment = DefaultStorageMissingDialogFragment()
    }
}
