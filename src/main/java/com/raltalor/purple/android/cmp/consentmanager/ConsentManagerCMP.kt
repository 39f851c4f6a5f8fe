/*
 * Adapts the consentmanager SDK to the app's ConsentManagementPlatform contract. A lazily created
 * CmpManager reports its callbacks into two flows: a shared flow of ConsentState values for the
 * screen being shown, and a state flow holding the exported consent string. The showConsentScreen
 * and showPrivacySettings methods return the shared flow and start the SDK work when collection
 * begins. Vendor queries and grants go straight to the SDK. Grants and finished checks re-export
 * the consent string, which drives consentChanges.
 */
package com.raltalor.purple.android.cmp.consentmanager

import android.app.Activity
import com.raltalor.purple.android.R
import android.app.Application
import androidx.annotation.Keep
import com.raltalor.purple.android.consent.ConsentChange
import com.raltalor.purple.android.consent.ConsentInfo
import com.raltalor.purple.android.consent.ConsentManagementPlatform
import com.raltalor.purple.android.consent.ConsentState
import com.raltalor.purple.android.consent.ConsentStatus
import com.raltalor.purple.android.consent.CmpContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext
import logging.Logging
import net.consentmanager.sdk.CmpManager
import net.consentmanager.sdk.common.CmpError
import net.consentmanager.sdk.consentlayer.model.CmpConfig

@Keep
class ConsentManagerCMP(cmpContext: CmpContext) : ConsentManagementPlatform(cmpContext) {
    private val application: Application by lazy { cmpContext.application }

    private val serverDomain = application.getString(R.string.server_domain)
    private val appId = application.getString(R.string.app_id)

    /**
     * With one extra buffer slot and DROP_OLDEST, tryEmit never fails because of a slow collector.
     * With no replay, states emitted while nobody collects are lost.
     */
    private val consentUiFlow = MutableSharedFlow<ConsentState>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Starts empty, and consentChanges skips this first value. StateFlow ignores a value equal to
     * the current one, so re-exporting an unchanged string emits nothing.
     */
    private val consentChanged = MutableStateFlow("")

    /**
     * Settings are applied to the CmpConfig object itself. Later calls flip jumpToSettingsPage on
     * this same config before opening the layer.
     */
    private val config = CmpConfig.apply {
        id = appId
        domain = serverDomain
        appName = this@ConsentManagerCMP.cmpContext.appInfo.appName
        language = loadLanguage(DYNAMIC_CONFIG_LANG_KEY)
    }

    /**
     * Created on first use. The lambdas map, in order, to the layer opened, closed and not opened
     * callbacks and then the error callback.
     */
    private val cmpManager by lazy {
        CmpManager.createInstance(
            application,
            config,
            { logWebViewOpened() },
            { onWebViewClosed() },
            { onCMPNotOpened() },
            { error: CmpError, message: String -> onErrorOccurred(error, message) }
        )
    }

    private fun logWebViewOpened() {
        logger.debug { "onWebViewOpened" }
    }

    /**
     * Closing the layer ends the current screen flow and publishes the consent string, which may
     * now hold new choices.
     */
    private fun onWebViewClosed() {
        logger.debug { "onWebViewClosed" }
        consentUiFlow.tryEmit(ConsentState.Finished)
        consentChanged.value = cmpManager.exportCmpString()
    }

    private fun onCMPNotOpened() {
        logger.debug { "onCMPNotOpened" }
        consentUiFlow.tryEmit(ConsentState.Finished)
        consentChanged.value = cmpManager.exportCmpString()
    }

    /**
     * Only reports the failure to the screen flow; the consent string is left as it was.
     */
    private fun onErrorOccurred(error: CmpError, message: String) {
        logger.debug { "errorOccurred" }
        consentUiFlow.tryEmit(ConsentState.ShowError(Exception(message)))
    }

    /**
     * onStart runs the SDK call every time the returned flow is collected, so two collections
     * start the check or layer twice.
     */
    private fun buildConsentFlow(onConsentLibReady: () -> Unit) =
        consentUiFlow.onStart { onConsentLibReady() }

    override fun consentChanges(): Flow<ConsentChange> {
        // drop(1) skips the current value, so collectors see only later string changes, each
        // mapped to the ConsentChange object.
        return consentChanged.drop(1).map { ConsentChange }
    }

    /**
     * Purposes are not read from the SDK here and are always empty.
     */
    override fun getConsentInfo(vendorId: String): ConsentInfo {
        return ConsentInfo(
            vendorId = vendorId,
            hasConsent = cmpManager.hasVendor(vendorId, false),
            purposes = emptyList()
        )
    }

    override fun getConsentStatus(vendorId: String): ConsentStatus {
        return if (cmpManager.hasVendor(vendorId, false)) {
            ConsentStatus.GRANTED
        } else {
            ConsentStatus.NOT_GRANTED
        }
    }

    /**
     * The SDK calls run on the main thread. The string is exported after enabling, so
     * consentChanges fires only if the grant altered it.
     */
    override suspend fun grantConsent(activity: Activity, vendorId: String, purposeIds: List<String>) {
        withContext(Dispatchers.Main) {
            cmpManager.enableVendorList(listOf(vendorId))
            cmpManager.enablePurposeList(purposeIds)
            consentChanged.value = cmpManager.exportCmpString()
        }
    }

    /**
     * When consent is required, the result arrives later through the close, not-opened or error
     * callbacks.
     */
    private fun handleConsentCheckResult(activity: Activity, consentRequired: Boolean) {
        if (consentRequired) {
            logger.debug { "consent required -> show consent layer" }
            activity.runOnUiThread { openConsentLayerOnUiThread(activity) }
        } else {
            logger.debug { "consent not required" }
            consentUiFlow.tryEmit(ConsentState.Finished)
            consentChanged.value = cmpManager.exportCmpString()
        }
    }

    private fun openConsentLayerOnUiThread(activity: Activity) {
        cmpManager.openConsentLayer(activity)
    }

    /**
     * Reset because openPrivacySettingsPage sets this flag to true on the shared config.
     */
    private fun checkAndShowConsent(activity: Activity) {
        config.jumpToSettingsPage = false
        cmpManager.checkConsentIsRequired({ consentRequired ->
            handleConsentCheckResult(activity, consentRequired)
        }, true)
    }

    private fun openPrivacySettingsPage(activity: Activity) {
        config.jumpToSettingsPage = true
        cmpManager.openConsentLayer(activity)
    }

    override fun showConsentScreen(
        activity: Activity,
        consentContainer: Int
    ): Flow<ConsentState> {
        return buildConsentFlow { checkAndShowConsent(activity) }
    }

    override fun showPrivacySettings(
        activity: Activity,
        consentContainer: Int
    ): Flow<ConsentState> {
        return buildConsentFlow { openPrivacySettingsPage(activity) }
    }

    /**
     * Supplies the logger used by the callbacks above.
     */
    companion object : Logging() {
        private const val DYNAMIC_CONFIG_LANG_KEY = "consentmanager_language"
    }
}
