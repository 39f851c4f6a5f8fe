/*
 * Maps the preference framework's string, int and boolean reads and writes onto SettingsManager's
 * indexed set and typed getters, passing each default through. Other value types keep
 * PreferenceDataStore's own defaults, whose put methods throw UnsupportedOperationException.
 */
package com.raltalor.purple.android.ui.settings

import androidx.preference.PreferenceDataStore
import com.raltalor.purple.android.config.SettingsManager

/**
 * Lets the settings screen's preferences read and write their values through [SettingsManager].
 */
class SettingsManagerDataStore(private val settingsManager: SettingsManager) : PreferenceDataStore() {

    override fun putString(key: String, value: String?) {
        // A null value is passed on to SettingsManager as it is.
        settingsManager[key] = value
    }

    override fun getString(key: String, defValue: String?): String? = settingsManager.getString(key, defValue)

    override fun putInt(key: String, value: Int) {
        settingsManager[key] = value
    }

    override fun getInt(key: String, defValue: Int): Int = settingsManager.getInt(key, defValue)

    override fun putBoolean(key: String, value: Boolean) {
        settingsManager[key] = value
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean = settingsManager.getBoolean(key, defValue)
}
