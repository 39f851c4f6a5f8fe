package com.raltalor.purple.android.ui.settings

import android.os.Bundle

import com.raltalor.purple.android.ui.ActionBarConfig
import com.raltalor.purple.android.ui.showStringResource

import com.raltalor.purple.android.R.string as StringIds
import com.raltalor.purple.android.R.xml as XmlIds

/**
 * Settings screen for moving downloaded content between storages.
 */
class MoveContentPreferenceFragment : BaseSettingsFragment() {

    /**
     * Shows the back button and the title on this screen.
     */
    override fun getActionBarConfig(): ActionBarConfig =
        ActionBarConfig(
            showActionBarBackButton = true
        )

    /**
     * The screen's content comes entirely from this XML resource.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(XmlIds.prefs_move_content)
    }

    override fun onResume() {
        super.onResume()
        // The title is set again on every resume, not just once.
        showStringResource(StringIds.settings_move_content_title)
    }
}
