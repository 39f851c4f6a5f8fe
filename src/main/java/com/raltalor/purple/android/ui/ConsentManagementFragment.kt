/*
 * Shows the consent platform's privacy settings inside a bare FrameLayout and reacts to each state
 * the platform's flow emits. A view to show replaces whatever was shown, a close empties the
 * container, and an error or a finish pops this screen off the navigation back stack.
 */
package com.raltalor.purple.android.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.navigation.fragment.findNavController
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.consent.ConsentManagementPlatform
import com.raltalor.purple.android.consent.ConsentState
import com.raltalor.purple.android.lifecycle.launchOnViewLifecycle
import javax.inject.Inject

/**
 * The consent management screen: the platform's privacy settings; it closes when they are done.
 */
class ConsentManagementFragment : TrackedFragment() {

    @Inject
    lateinit var consentManagementPlatform: ConsentManagementPlatform

    override fun injectComponent(component: AppComponent) {
        component.inject(this)
    }

    /**
     * Asks for a back button; where ActionBarDelegate applies this config, the back button also
     * locks the app menu.
     */
    override fun getActionBarConfig(): ActionBarConfig = ActionBarConfig(showActionBarBackButton = true)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext())

    override fun setupView(view: View, savedInstanceState: Bundle?) {
        val container = view as FrameLayout
        launchOnViewLifecycle {
            consentManagementPlatform.showPrivacySettings(requireActivity(), container.id).collect {
                // An error leaves the screen the same way a finished flow does.
                when (it) {
                    is ConsentState.ShowView -> {
                        // Cleared first so the container holds at most one platform view at a
                        // time.
                        container.removeAllViews()
                        container.addView(it.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    }
                    is ConsentState.CloseView -> container.removeAllViews()
                    is ConsentState.ShowError, is ConsentState.Finished -> findNavController().popBackStack()
                }
            }
        }
    }
}
