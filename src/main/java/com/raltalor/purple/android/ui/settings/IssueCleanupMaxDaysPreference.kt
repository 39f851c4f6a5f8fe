/*
 * A drop-down preference whose selected value is read and written through the injected
 * SettingsManagerDataStore. Construction injects dependencies first and only then assigns the data
 * store, because the lateinit field stays unset until injection runs.
 */
package com.raltalor.purple.android.ui.settings

import android.content.Context
import android.util.AttributeSet
import androidx.preference.DropDownPreference
import androidx.preference.R
import com.raltalor.purple.android.HasPurpleActivityComponent
import com.raltalor.purple.android.kiosk.IssueCleanupManager
import javax.inject.Inject
import util.activity

class IssueCleanupMaxDaysPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.dropdownPreferenceStyle, defStyleRes: Int = 0) : DropDownPreference(context, attrs, defStyleAttr, defStyleRes) {

    @Inject
    lateinit var settingsManagerDataStore: SettingsManagerDataStore
    @Inject
    lateinit var issueCleanupManager: IssueCleanupManager

    init {
        injectDependencies(context)
        preferenceDataStore = settingsManagerDataStore
    }

    private fun injectDependencies(context: Context) {
        val activity = context.activity
        // Without an activity that implements HasPurpleActivityComponent there is no injection
        // source, so construction stops with IllegalArgumentException.
        if (activity !is HasPurpleActivityComponent) {
            throw IllegalArgumentException("Cannot use outside of PurpleBaseActivity")
        }
        activity.purpleActivityComponent.inject(this)
    }
}
