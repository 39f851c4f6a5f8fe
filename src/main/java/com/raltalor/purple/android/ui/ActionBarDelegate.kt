package com.raltalor.purple.android.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.raltalor.purple.android.AppChrome
import com.raltalor.purple.android.R
import com.raltalor.purple.android.menu.AppMenuHost

/**
 * Sets up the hosting activity's toolbar, status bar and app menu as the fragment's
 * [ActionBarConfig] asks, whenever the fragment starts or its configuration changes.
 */
class ActionBarDelegate(private val fragment: Fragment, private val provider: ActionBarProvider) {

    /**
     * A screen that says how the toolbar looks while it is shown.
     */
    interface ActionBarProvider {
        fun getActionBarConfig(): ActionBarConfig
    }

    fun onCreate(savedInstanceState: Bundle?) {
    }

    fun onStart() {
        apply()
    }

    fun onConfigurationChanged() {
        apply()
    }

    fun onDestroy() {
    }

    private fun apply() {
        val config = provider.getActionBarConfig()
        val activity = fragment.activity
        (activity as? AppChrome)?.run {
            setToolbarOverlay(config.overlayActionBar)
            if (config.showActionBar) showActionBar() else hideActionBar()
            setToolbarLogo(config.showActionBarLogo, !config.centeredActionBarLogo)
            setToolbarTitle(config.actionBarTitle ?: fragment.getString(R.string.app_name))
            if (config.showStatusBar) disableImmersiveMode() else enableImmersiveMode()
        }
        (activity as? AppMenuHost)?.run {
            if (config.lockAppMenu || config.showActionBarBackButton) lockDrawer() else unlockDrawer()
        }
    }
}
