/*
 * Switch preference whose value is kept through the injected SettingsManagerDataStore and which is
 * hidden unless tracking is enabled or the show-tracking resource flag is set.
 */
package com.raltalor.purple.android.ui.settings

import android.content.Context
import android.util.AttributeSet
import androidx.preference.R
import androidx.preference.SwitchPreferenceCompat
import com.raltalor.purple.android.HasPurpleActivityComponent
import com.raltalor.purple.android.tracking.TrackingManager
import util.activity
import com.raltalor.purple.android.R.bool as BoolIds
import javax.inject.Inject

class TrackingPreference
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.switchPreferenceCompatStyle,
    defStyleRes: Int = 0
) : SwitchPreferenceCompat(context, attrs, defStyleAttr, defStyleRes) {
    @Inject
    lateinit var settingsManagerDataStore: SettingsManagerDataStore

    @Inject
    lateinit var trackingManager: TrackingManager

    init {
        // Injection must come first, since the next lines read both injected fields; it throws
        // when the activity lacks HasPurpleActivityComponent.
        injectDependencies(context)
        preferenceDataStore = settingsManagerDataStore
        val showTracking = context.resources.getBoolean(BoolIds.BOOL_SHOW_TRACKING)
        // For example, tracking disabled with the flag false hides the switch; either one true
        // shows it.
        isVisible = trackingManager.isEnabled || showTracking
    }

    private fun injectDependencies(context: Context) {
        when (val activity = context.activity) {
            is HasPurpleActivityComponent -> activity.purpleActivityComponent.inject(this)
            else -> throw IllegalArgumentException("Cannot use outside of PurpleBaseActivity")
        }
    }
}
