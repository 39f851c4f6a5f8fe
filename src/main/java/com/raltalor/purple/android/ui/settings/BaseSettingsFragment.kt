/*
 * Base for preference screens that hands its action bar to an ActionBarDelegate built with this
 * fragment as both arguments. The delegate is created in onCreate and then receives the start,
 * configuration change and destroy callbacks, so it exists only between onCreate and onDestroy.
 */
package com.raltalor.purple.android.ui.settings

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceFragmentCompat
import com.raltalor.purple.android.ui.ActionBarConfig
import com.raltalor.purple.android.ui.ActionBarDelegate
import com.raltalor.purple.android.R.color as ColorIds

abstract class BaseSettingsFragment :
    PreferenceFragmentCompat(),
    ActionBarDelegate.ActionBarProvider {
    private lateinit var actionBarDelegate: ActionBarDelegate

    /**
     * Subclasses override this to give the delegate a different ActionBarConfig; the default
     * passes true.
     */
    override fun getActionBarConfig(): ActionBarConfig = ActionBarConfig(true)

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        actionBarDelegate.onConfigurationChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        actionBarDelegate = ActionBarDelegate(this, this)
        actionBarDelegate.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The inflated preference list gets the settings background color, resolved through the
        // fragment's current context.
        view.setBackgroundColor(ContextCompat.getColor(requireContext(), ColorIds.SETTINGS_BACKGROUND))
        return view
    }

    override fun onDestroy() {
        actionBarDelegate.onDestroy()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        actionBarDelegate.onStart()
    }
}
