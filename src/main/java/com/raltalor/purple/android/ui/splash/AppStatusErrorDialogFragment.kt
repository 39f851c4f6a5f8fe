/*
 * Shows a blocking error chosen by the app status response code in the navigation arguments. Its
 * only button dismisses the dialog and asks the injected AppInitializationManager to run
 * initialization again. Because the dialog cannot be cancelled, retry is the user's only way
 * forward.
 */
package com.raltalor.purple.android.ui.splash

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.navArgs
import com.raltalor.purple.android.R.string as StringIds
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.core.startup.AppInitializationManager
import com.raltalor.purple.android.status.AppGuardResponseCode
import com.raltalor.purple.android.ui.ComponentFragment
import javax.inject.Inject
import com.raltalor.purple.android.R.style as ThemeIds

class AppStatusErrorDialogFragment : ComponentFragment() {

    @Inject
    lateinit var appInitializationManager: AppInitializationManager

    /**
     * Filled from the navigation arguments. SplashFragmentDirections.actionToAppStatusErrorDialog
     * supplies the response code under the "response_code" key.
     */
    private val args: AppStatusErrorDialogFragmentArgs by navArgs()

    override fun injectComponent(component: AppComponent) {
        component.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity(), ThemeIds.alertDialog)
            .setMessage(
                when (args.responseCode) {
                    // Each handled code maps to its own message. For example, OFFLINE shows
                    // appStatusOffline.
                    AppGuardResponseCode.LOCALE_CHANGED -> StringIds.appStatusLocaleChanged
                    AppGuardResponseCode.OFFLINE -> StringIds.appStatusOffline
                    AppGuardResponseCode.UNKNOWN -> StringIds.appStatusUnknown
                    // These codes have no message here. Passing one of them throws while the
                    // dialog is being built, so callers must route them elsewhere.
                    AppGuardResponseCode.UPDATE_REQUIRED,
                    AppGuardResponseCode.FORBIDDEN,
                    AppGuardResponseCode.OK -> throw IllegalStateException()
                }
            )
            .setPositiveButton(StringIds.retry) { _, _ ->
                dismiss()
                // Dismiss runs first, so the dialog is gone before the new initialization attempt
                // starts.
                appInitializationManager.retryInitialization()
            }
        // The flags stop outside taps and back presses from closing the dialog, which leaves
        // retry as the way out. The fragment's own flag is set too, as DialogFragment hands it to
        // the dialog it shows.
        isCancelable = false
        return builder.create().apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }
}
