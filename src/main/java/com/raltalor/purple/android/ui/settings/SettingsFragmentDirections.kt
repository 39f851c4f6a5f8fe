package com.raltalor.purple.android.ui.settings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.raltalor.purple.android.R

/**
 * The settings screen's directions, as Safe Args writes them for actions without arguments.
 */
class SettingsFragmentDirections private constructor() {
    companion object {
        fun actionSettingsToStorages(): NavDirections = ActionOnlyNavDirections(R.id.actionSettingsToStorages)

        fun actionSettingsToOther(): NavDirections = ActionOnlyNavDirections(R.id.actionSettingsToOther)
    }
}
