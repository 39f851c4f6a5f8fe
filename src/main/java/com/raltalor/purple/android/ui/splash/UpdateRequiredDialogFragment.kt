/*
 * Prompts for an app update and finishes the host activity once the update intent is started.
 * newInstance puts the optional URL in the arguments bundle, and onCreate copies it into
 * updateUrl. The button then chooses between the test-mode resource URL, that URL, and the intent
 * from AppStatusManager. The injected managers must be in place before the button is tapped.
 */
package com.raltalor.purple.android.ui.splash

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import com.raltalor.purple.android.R.string as StringIds
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.config.AppConfigManager
import com.raltalor.purple.android.status.AppStatusManager
import com.raltalor.purple.android.ui.ComponentFragment
import javax.inject.Inject
import com.raltalor.purple.android.R.style as ThemeIds

/**
 * [DialogFragment] that prompts the user to update the app.
 * If test mode is active the update button opens the URL from the resources.
 * Otherwise it opens the given update URL, or the intent from [AppStatusManager] if no URL was given.
 */
class UpdateRequiredDialogFragment : ComponentFragment() {

    /**
     * Null when newInstance got null. It is also null if the bundle had no string under the key.
     */
    private var updateUrl: String? = null

    @Inject
    lateinit var appStatusManager: AppStatusManager

    @Inject
    lateinit var appConfigurationManager: AppConfigManager

    override fun injectComponent(component: AppComponent) {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireArguments throws if the fragment was created without a bundle, so instances must
        // come from newInstance.
        updateUrl = requireArguments().getString(EXTRA_UPDATE_URL)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireActivity(), ThemeIds.alertDialog)
            .setMessage(getString(StringIds.updateRequiredText))
            .setPositiveButton(StringIds.updateButton) { dialog, _ ->
                dialog.dismiss()
                // Test mode is checked first, so it overrides any given URL. TextUtils.isEmpty
                // treats null and "" alike, so either one falls back to the intent from
                // playStoreIntent.
                startActivity(
                    if (appConfigurationManager.isTestMode) {
                        Intent(Intent.ACTION_VIEW, Uri.parse(getString(StringIds.testModeUpdateUrl)))
                    } else if (TextUtils.isEmpty(updateUrl)) {
                        appStatusManager.playStoreIntent()
                    } else {
                        Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl))
                    }
                )
                // The activity finishes right after the intent starts, so the user cannot come
                // back to a screen that needs the update.
                requireActivity().finish()
            }
            .create()
    }

    companion object Factory {

        val tag: String = UpdateRequiredDialogFragment::class.java.simpleName

        /**
         * The key is private, so newInstance is the only shown code that writes the URL.
         */
        private const val EXTRA_UPDATE_URL = "UPDATE_URL"

        /**
         * A null updateUrl is stored as is and later sends the button to playStoreIntent.
         */
        fun newInstance(updateUrl: String?) =
            UpdateRequiredDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_UPDATE_URL, updateUrl)
                }
            }
    }
}
