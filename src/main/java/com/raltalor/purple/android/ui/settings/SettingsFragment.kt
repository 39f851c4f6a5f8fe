/*
 * Shows the app's settings screen, built from preference XML, with a consent section added only
 * when tracking is enabled and the consent platform reports no consent is required. The
 * dependencies come from the host activity's component in onAttach, before anything reads them.
 * While the fragment is started, it collects storage changes and reloads the storage list each
 * time. That reload sets which storage and issue cleanup preferences are visible. A mode listener,
 * attached in onStart and removed in onStop, refreshes the cleanup rows, and two preference keys
 * lead to other destinations through the NavController.
 */
package com.raltalor.purple.android.ui.settings

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.preference.DropDownPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import logging.Logging
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.HasPurpleActivityComponent
import com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory
import com.raltalor.purple.android.config.AppConfigManager
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.kiosk.IssueCleanupManager
import com.raltalor.purple.android.menu.AppMenuManager
import com.raltalor.purple.android.tracking.TrackingManager
import com.raltalor.purple.android.ui.showStringResource
import app.injection.ContentManager
import com.raltalor.purple.android.R.string as StringIds
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import com.raltalor.purple.android.R.xml as XmlIds

class SettingsFragment : BaseSettingsFragment(), androidx.preference.PreferenceFragmentCompat.OnPreferenceStartFragmentCallback, Preference.OnPreferenceChangeListener {

    companion object : Logging()

    lateinit var contentManager: ContentManager

    lateinit var trackingManager: TrackingManager

    lateinit var consentManagementPlatformFactory: ConsentManagementPlatformFactory

    lateinit var appConfigurationManager: AppConfigManager

    lateinit var issueCleanupManager: IssueCleanupManager

    lateinit var appMenuManager: AppMenuManager

    private lateinit var purpleActivityComponent: AppComponent

    /**
     * The cast fails with a ClassCastException unless the host context implements
     * HasPurpleActivityComponent. The inject call fills the lateinit fields that
     * onCreatePreferences and the update methods read.
     */
    private fun injectActivityComponent(context: Context) {
        purpleActivityComponent = (context as HasPurpleActivityComponent).purpleActivityComponent
        purpleActivityComponent.inject(this)
    }

    /**
     * The mode is passed in rather than read from issueCleanupManager, so onPreferenceChange can
     * apply the chosen value before it is saved. Visibility follows isCleanupEnabled, and the
     * amount and time rows also depend on the mode. For example, enabled with Mode.TIME shows the
     * time row and hides the amount row.
     */
    private fun updateCleanupPreferences(cleanupMode: IssueCleanupManager.Mode) {
        val preferenceScreen = preferenceScreen ?: return
        val cleanupEnabled = issueCleanupManager.isCleanupEnabled

        val cleanupCategory = preferenceScreen.findPreference<Preference>(getString(StringIds.issueCleanupCategory))
        cleanupCategory?.isVisible = cleanupEnabled

        val cleanupModePreference = preferenceScreen.findPreference<DropDownPreference>(getString(StringIds.issueCleanupMode))
        if (cleanupModePreference != null) {
            cleanupModePreference.isVisible = cleanupEnabled
            // A dropdown with no stored value is seeded from the manager's current mode. If that
            // value is not among the entries, findIndexOfValue gives -1 and the dropdown stays
            // unset.
            if (cleanupModePreference.value == null) {
                val index = cleanupModePreference.findIndexOfValue(issueCleanupManager.cleanupMode.value)
                if (index != -1) {
                    cleanupModePreference.setValueIndex(index)
                }
            }
        }

        val cleanupAmount = preferenceScreen.findPreference<Preference>(getString(StringIds.issueCleanupAmount))
        cleanupAmount?.isVisible = cleanupEnabled && cleanupMode == IssueCleanupManager.Mode.AMOUNT

        val cleanupTime = preferenceScreen.findPreference<DropDownPreference>(getString(StringIds.issueCleanupTime))
        if (cleanupTime != null) {
            cleanupTime.isVisible = cleanupEnabled && cleanupMode == IssueCleanupManager.Mode.TIME
            if (cleanupTime.value == null) {
                // The dropdown entries are strings, so a cleanupDays of 30 only matches an entry
                // whose value is "30".
                val index = cleanupTime.findIndexOfValue(issueCleanupManager.cleanupDays.toString())
                if (index != -1) {
                    cleanupTime.setValueIndex(index)
                }
            }
        }
    }

    private fun updateStoragePreferences(storages: List<Storage>) {
        val preferenceScreen = preferenceScreen ?: return
        val offlineEnabled = appConfigurationManager.isOfflineEnabled

        val storageCategory = preferenceScreen.findPreference<Preference>(getString(StringIds.storageCategory))
        storageCategory?.isVisible = offlineEnabled
        storageCategory?.isEnabled = offlineEnabled

        val storageSelection = preferenceScreen.findPreference<Preference>(getString(StringIds.storageSelection))
        // The chooser needs at least two storages and offline support. With exactly one storage it
        // is hidden even when offline is enabled.
        val storagesChooserEnabled = storages.size > 1 && offlineEnabled
        storageSelection?.isVisible = storagesChooserEnabled
        storageSelection?.isEnabled = storagesChooserEnabled

        // This uses the manager's stored mode, because no pending dropdown change applies here.
        updateCleanupPreferences(issueCleanupManager.cleanupMode)
    }

    /**
     * Injection runs before super.onAttach, so the fields are set before the preferences are
     * created.
     */
    override fun onAttach(context: Context) {
        injectActivityComponent(context)
        super.onAttach(context)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The consent XML is added before the main settings, so its entries appear first on the
        // screen.
        if (trackingManager.isEnabled && !consentManagementPlatformFactory.isConsentRequired()) {
            addPreferencesFromResource(XmlIds.consent)
        }
        addPreferencesFromResource(XmlIds.settings)
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        if (preference is IssueCleanupIssueCountPreference) {
            // Checking for an existing fragment with this tag keeps a second count dialog from
            // opening on top of one already showing.
            if (parentFragmentManager.findFragmentByTag("android.support.v14.preference.PreferenceFragment.DIALOG") == null) {
                val key = preference.key
                val dialog = IssueCleanupIssueCountDialog.newInstance(key)
                // The dialog gets this fragment as its target, with request code 0, so it can
                // reach back to it.
                dialog.setTargetFragment(this@SettingsFragment, 0)
                dialog.show(parentFragmentManager, "android.support.v14.preference.PreferenceFragment.DIALOG")
            }
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    /**
     * Only the cleanup mode key triggers a refresh. Returning true lets every change be stored.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        if (preference.key == getString(StringIds.issueCleanupMode)) {
            updateCleanupPreferences(IssueCleanupManager.Mode.fromValue(newValue.toString()))
        }
        return true
    }

    /**
     * The keys are resolved with getString each call, and each matching branch assigns
     * navController before the shared navigate call. An unmatched key returns false, so the
     * fragment does not handle that preference.
     */
    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        val navController: NavController
        val action = when (pref.key) {
            getString(StringIds.storageSelection) -> {
                navController = findNavController()
                SettingsFragmentDirections.actionSettingsToStorages()
            }

            getString(StringIds.otherPreference) -> {
                navController = findNavController()
                SettingsFragmentDirections.actionSettingsToOther()
            }

            else -> {
                return false
            }
        }
        navController.navigate(action)
        return true
    }

    override fun onResume() {
        super.onResume()
        // Each time the screen resumes, this passes the settings URI to the app menu manager and
        // shows the settingsOpened string.
        appMenuManager.navigate("purple://app/settings/open")
        showStringResource(StringIds.settingsOpened)
    }

    private var storagesJob: Job? = null

    override fun onStart() {
        super.onStart()
        // Collected while started: onStop cancels it, the next onStart collects again.
        storagesJob = lifecycleScope.launch {
            // Only the fact that a change happened matters, so each event becomes Unit. The
            // storages are then reloaded through loadStorages.
            contentManager.storageChanges()
                .map { Unit }
                // Emit once right away so the storages are loaded before the first change.
                .onStart { emit(Unit) }
                .onEach { updateStoragePreferences(contentManager.loadStorages()) }
                .collect()
        }
        // The listener lives only between onStart and onStop, so dropdown changes update
        // visibility only while the fragment is started.
        preferenceScreen.findPreference<Preference>(getString(StringIds.issueCleanupMode))?.onPreferenceChangeListener = this
    }

    override fun onStop() {
        super.onStop()
        // Cancelling ends the collection, and onStart replaces the job with a new one.
        storagesJob?.cancel()
        preferenceScreen.findPreference<Preference>(getString(StringIds.issueCleanupMode))?.onPreferenceChangeListener = null
    }
}
