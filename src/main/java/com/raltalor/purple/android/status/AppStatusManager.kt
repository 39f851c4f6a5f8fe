/*
 * Decides whether the app may run by turning a fetched ConfigState into an AppGuardResponse. It
 * keeps the result in memory for a minute and stores the status so that offline starts can reuse
 * the last known state. appStatus is the entry point: it either reuses the held response or calls
 * onlineAppConfig. That method fetches from the catalog repository, or rebuilds a response from
 * the stored status and locale when disconnected, when the fetch fails, or when the status is
 * Unsupported. Responses from onlineAppConfig with code OK also set the config manager's
 * appConfig.
 */
package com.raltalor.purple.android.status

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.config.AppConfigManager
import com.raltalor.purple.android.config.AuthMode
import com.raltalor.purple.android.config.ConfigState
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import locale.LocaleProvider
import logging.Logging
import persistence.PersistentDataService

class AppStatusManager(
    private val application: Application,
    private val appConfigurationManager: AppConfigManager,
    private val connectivityService: ConnectivityService,
    private val persistentDataService: PersistentDataService,
    private val catalogRepository: GraphQLCatalogRepository,
    private val localeProvider: LocaleProvider
) {

    /**
     * The key includes appId, so each app id keeps its own stored status.
     */
    private val appStatusKey: String
        get() = "app_status_${appConfigurationManager.appId}"

    /**
     * Only onlineAppConfig assigns this. The first appStatus call always goes online because
     * lastCheckedMillis starts at 0.
     */
    private lateinit var currentAppGuardResponse: AppGuardResponse

    /**
     * Used only for writing the status with toJson.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(AuthMode::class.java, AuthMode.deserializer)
        .registerTypeAdapter(AuthMode.EntitlementMode::class.java, AuthMode.deserializer)
        .registerTypeAdapter(AuthMode.OAuthMode::class.java, AuthMode.deserializer)
        .registerTypeAdapter(AuthMode.NoneMode::class.java, AuthMode.deserializer)
        .registerTypeAdapter(ConfigState::class.java, ConfigState.deserializer)
        .create()

    /**
     * Used only for reading the stored status back.
     */
    private val restoreGson: Gson = GsonBuilder()
        .registerTypeAdapter(AuthMode::class.java, AuthMode.deserializer)
        .registerTypeAdapter(ConfigState::class.java, ConfigState.deserializer)
        .create()

    private var lastCheckedMillis: Long = 0L

    private suspend fun cachedAppGuardResponse(): AppGuardResponse {
        val now = System.currentTimeMillis()
        // Example: last check at 1,000,000 ms and now 1,050,000 gives 50,000 ≤ 60,000, so the held
        // response is returned; at 1,061,000 it refetches. The time is recorded only after
        // onlineAppConfig returns, so a throw leaves it unchanged.
        return if (now - lastCheckedMillis > TimeUnit.MINUTES.toMillis(1)) { // Check every minute
            onlineAppConfig().also { lastCheckedMillis = now }
        } else {
            currentAppGuardResponse
        }
    }

    private fun offlineResponse(): AppGuardResponse =
        when (val previousStatus = restoreAppStatus()) {
            is ConfigState.Unsupported -> {
                // Unsupported also covers nothing stored at all. Being connected without a usable
                // status gives an error; being disconnected gives offline.
                if (connectivityService.isConnected()) AppGuardResponse.createErrorResponse() else AppGuardResponse.createOfflineResponse()
            }

            is ConfigState.Available -> {
                val previousLocale = restoreLocale()
                val currentLocale = localeProvider.currentLocale().toString()
                // The saved config is reused only if the locale still matches the one saved
                // alongside it.
                if (currentLocale == previousLocale) {
                    AppGuardResponse.createOkResponse(previousStatus.config)
                } else {
                    AppGuardResponse.createLocaleChangedResponse()
                }
            }

            is ConfigState.UpdateRequired -> AppGuardResponse.createUpdateRequiredResponse(previousStatus.url)
            is ConfigState.Locked -> AppGuardResponse.createForbiddenResponse()
        }

    /**
     * A null fetch result or Unsupported is never saved and falls back to the stored state. Only
     * Available also saves the locale.
     */
    private fun responseFor(status: ConfigState?): AppGuardResponse =
        when (status) {
            is ConfigState.Available -> {
                saveAppStatus(status)
                saveLocale()
                AppGuardResponse.createOkResponse(status.config)
            }

            is ConfigState.UpdateRequired -> {
                saveAppStatus(status)
                AppGuardResponse.createUpdateRequiredResponse(status.url)
            }

            is ConfigState.Locked -> {
                saveAppStatus(status)
                AppGuardResponse.createForbiddenResponse()
            }

            else -> { // including Unsupported
                offlineResponse()
            }
        }

    private suspend fun onlineAppConfig(): AppGuardResponse =
        if (!connectivityService.isConnected()) {
            logger.debug { "onlineAppConfig -> offline" }
            // The offline result is held as the current response too, so it is reused until the
            // minute passes.
            offlineResponse().also { response ->
                currentAppGuardResponse = response
                if (response.responseCode == AppGuardResponseCode.OK) {
                    appConfigurationManager.appConfig = response.appConfig
                }
            }
        } else {
            logger.debug { "onlineAppConfig -> online" }
            // Any exception from the fetch becomes null, which leads to the offline fallback in
            // responseFor.
            runCatching {
                catalogRepository.fetchAppStatus()
            }.getOrNull()
                .let {
                    val response = responseFor(it)
                    logger.debug { "onlineAppConfig -> online -> $response" }
                    response
                }.also { response ->
                    currentAppGuardResponse = response
                    if (response.responseCode == AppGuardResponseCode.OK) {
                        appConfigurationManager.appConfig = response.appConfig
                    }
                }
        }

    private fun saveAppStatus(status: ConfigState) {
        persistentDataService.putString(appStatusKey, gson.toJson(status))
    }

    private fun saveLocale() {
        persistentDataService.putString("PREF_APP_STATUS_LOCALE", localeProvider.currentLocale().toString())
    }

    private fun restoreAppStatus(): ConfigState {
        logger.debug { "restoreAppStatus" }
        val statusString = persistentDataService.getString(appStatusKey, null)
            ?: return ConfigState.Unsupported
        // A null parse result is treated as if nothing was stored.
        val status = restoreGson.fromJson(statusString, ConfigState::class.java)

        return status ?: ConfigState.Unsupported
    }

    private fun restoreLocale(): String {
        // Called only for a stored Available status, which responseFor saves together with the
        // locale. A missing value throws here.
        return persistentDataService.getString("PREF_APP_STATUS_LOCALE", null)!!
    }

    /**
     * On any exception, this answers from stored state and does not change the held response or
     * lastCheckedMillis.
     */
    suspend fun appStatus(): AppGuardResponse = try {
        logger.debug { "appStatus" }
        withContext(Dispatchers.IO) {
            cachedAppGuardResponse().also { logger.debug { "appStatus -> $it" } }
        }
    } catch (e: Exception) {
        logger.error { "appStatus -> error: ${e.message}" }
        offlineResponse()
    }

    fun playStoreIntent(): Intent {
        val appPackageName = application.packageName
        return Intent(Intent.ACTION_VIEW).apply {
            // Opens this app's own store page, with the intent limited to the store app's package.
            data = Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
            setPackage("com.android.vending")
        }
    }

    fun invalidateCache() {
        // Resetting to 0 makes the next appStatus call see more than a minute elapsed and refetch.
        lastCheckedMillis = 0L
    }

    companion object : Logging()
}
