/*
 * Tells the user that app initialization went wrong. The dialog can end the host activity or, when
 * the injected AppInitializationManager reports a failed state, start a new initialization
 * attempt.
 */
package com.raltalor.purple.android.ui.splash

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.raltalor.purple.android.R.string as StringIds
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.core.startup.AppInitializationManager
import com.raltalor.purple.android.ui.ComponentFragment
import javax.inject.Inject
import com.raltalor.purple.android.R.style as ThemeIds

class AppInitializationErrorDialogFragment : ComponentFragment() {

    @Inject
    lateinit var appInitializationManager: AppInitializationManager

    /**
     * appInitializationManager is lateinit, so this injection has to run before onCreateDialog
     * reads it, or that read throws.
     */
    override fun injectComponent(component: AppComponent) {
        component.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity(), ThemeIds.alertDialog)
            .setMessage(StringIds.initializationError)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                // OK closes the dialog and then finishes the host activity, so without a retry the
                // screen ends here.
                requireActivity().finish()
            }
        // A retry is only offered when initialization is in the failed state
        if (appInitializationManager.initializationState().value is AppInitializationManager.InitializationState.Failed) {
            // The state is read once, while the dialog is built, so the button stays as it is even
            // if the state changes while the dialog is shown. Retry dismisses this fragment before
            // asking the manager for a new attempt.
            builder.setNegativeButton(StringIds.retry) { _, _ ->
                dismiss()
                appInitializationManager.retryInitialization()
            }
        }
        return builder.create()
    }

    companion object Factory {

        val tag = AppInitializationErrorDialogFragment::class.java.simpleName

        fun newInstance() = AppInitializationErrorDialogFragment()
    }
}
