package com.raltalor.purple.android.cmp

import android.app.Application
import com.raltalor.purple.android.R
import com.raltalor.purple.android.consent.CmpContext
import com.raltalor.purple.android.consent.ConsentManagementPlatform

/**
 * Creates the consent management platform the build holds (ConsentManagerCMP, loaded by name),
 * with the application and its name.
 */
class ConsentManagementPlatformFactory(private val application: Application) {

    private val platformClass: Class<*>? by lazy {
        try {
            Class.forName(PLATFORM_CLASS_NAME)
        } catch (e: ClassNotFoundException) {
            null
        }
    }

    fun isConsentManagementEnabled(): Boolean = platformClass != null

    /**
     * Consent is asked for by the platform whenever one is in the build.
     */
    fun isConsentRequired(): Boolean = isConsentManagementEnabled()

    /**
     * A new platform; only when [isConsentManagementEnabled].
     */
    fun createPlatform(): ConsentManagementPlatform {
        val cmpContext = CmpContext(application, CmpContext.AppInfo(application.getString(R.string.app_name)))
        return checkNotNull(platformClass) { "no consent management platform in the build" }
            .getConstructor(CmpContext::class.java)
            .newInstance(cmpContext) as ConsentManagementPlatform
    }

    private companion object {
        const val PLATFORM_CLASS_NAME = "com.raltalor.purple.android.cmp.consentmanager.ConsentManagerCMP"
    }
}
