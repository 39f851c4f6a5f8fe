package com.raltalor.purple.android.consent

import android.app.Activity
import kotlinx.coroutines.flow.Flow
import java.util.Locale

/**
 * A consent management platform: asks for the user's consent at start, shows its privacy
 * settings, and answers which vendors have consent.
 */
abstract class ConsentManagementPlatform(val cmpContext: CmpContext) {

    abstract fun showConsentScreen(activity: Activity, consentContainer: Int): Flow<ConsentState>

    abstract fun showPrivacySettings(activity: Activity, consentContainer: Int): Flow<ConsentState>

    abstract fun consentChanges(): Flow<ConsentChange>

    abstract fun getConsentInfo(vendorId: String): ConsentInfo

    abstract fun getConsentStatus(vendorId: String): ConsentStatus

    abstract suspend fun grantConsent(activity: Activity, vendorId: String, purposeIds: List<String>)

    /**
     * The language of the consent screens: the app's string resource named [key] if it has one,
     * otherwise the device's language.
     */
    protected fun loadLanguage(key: String): String {
        val application = cmpContext.application
        val id = application.resources.getIdentifier(key, "string", application.packageName)
        return if (id != 0) application.getString(id) else Locale.getDefault().language
    }
}
