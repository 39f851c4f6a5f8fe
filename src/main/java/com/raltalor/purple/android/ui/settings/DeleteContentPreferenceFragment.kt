/*
 * Settings screen that loads the delete-content preferences from XML. It shows the action bar with
 * a back button and locks the app menu. On every resume it shows the delete-content title again.
 */
package com.raltalor.purple.android.ui.settings

import android.os.Bundle
import com.raltalor.purple.android.ui.ActionBarConfig
import com.raltalor.purple.android.ui.showStringResource
import com.raltalor.purple.android.R.string as StringIds
import com.raltalor.purple.android.R.xml as XmlIds

class DeleteContentPreferenceFragment : BaseSettingsFragment() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(XmlIds.delete_content_preferences)
    }

    override fun getActionBarConfig(): ActionBarConfig = ActionBarConfig(
        showActionBar = true,
        showActionBarBackButton = true,
        lockAppMenu = true
    )

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the title returns whenever the screen comes back to the
        // foreground.
        showStringResource(StringIds.delete_content_title)
    }

}
