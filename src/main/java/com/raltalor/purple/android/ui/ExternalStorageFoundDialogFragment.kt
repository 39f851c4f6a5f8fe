/*
 * Builds a dialog that the back button and outside taps cannot dismiss, so the user must pick one
 * of two buttons. The negative button fetches the internal storage from the injected
 * IssueContentManager and saves its id as the storageId setting. The positive button sends a fixed
 * settings action URL to the ActionUrlManager. The three managers are set in injectComponent, so
 * it must run before either button is pressed.
 */
package com.raltalor.purple.android.ui

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.raltalor.purple.android.R.string as StringIds
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.config.SettingsManager
import com.raltalor.purple.android.kiosk.IssueContentManager
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import com.raltalor.purple.android.R.style as ThemeIds

class ExternalStorageFoundDialogFragment : ComponentFragment() {

    @Inject
    lateinit var issueContentManager: IssueContentManager

    @Inject
    lateinit var settingsManager: SettingsManager

    @Inject
    lateinit var actionUrlManager: ActionUrlManager

    override fun injectComponent(component: AppComponent) {
        component.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireActivity(), ThemeIds.alertDialog)
            .setTitle(StringIds.externalStorageFoundTitle)
            .setMessage(StringIds.externalStorageFoundMessage)
            .setCancelable(false)
            .setNegativeButton(StringIds.useInternalStorage) { _, _ ->
                val storage = runBlocking {
                    // getInternalStorage is a suspend call, and runBlocking makes the click
                    // handler wait for its result so the id can be stored right away.
                    issueContentManager.getInternalStorage()
                }
                // Stores the chosen storage id under the storageId key, so later reads of that
                // setting point at internal storage.
                settingsManager.set(StringIds.storageId, storage.id)
            }
            .setPositiveButton(StringIds.openSettings) { _, _ ->
                actionUrlManager.handleActionUrlAsync(ActionUrl(Uri.parse("purple://app/settings/open"), emptyMap()))
            }
            .create().apply {
                // setCancelable(false) covers only the back button; this also blocks taps outside
                // the created dialog.
                setCanceledOnTouchOutside(false)
            }
    }

    /**
     * getTag returns the class's simple name for use as a fragment tag, and newInstance builds the
     * fragment with no arguments.
     */
    companion object : logging.Logging() {
        private val tag: String = ExternalStorageFoundDialogFragment::class.java.simpleName

        fun getTag(): String {
            return tag
        }

        fun newInstance(): ExternalStorageFoundDialogFragment {
            return ExternalStorageFoundDialogFragment()
        }
    }
}
