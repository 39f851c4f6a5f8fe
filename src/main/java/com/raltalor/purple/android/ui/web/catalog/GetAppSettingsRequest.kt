/*
 * Serves a catalog request for app settings by turning the JSON argument into query parameters and
 * asking the repository for one page of settings.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.logger
import kotlinx.coroutines.withContext
import app.catalog.model.CatalogAppSetting
import app.catalog.model.Page
import app.catalog.model2.GetAppSettingsParams

internal class GetAppSettingsRequest(
    private val json: String,
    private val javaScriptInterface: CatalogJavaScriptInterface
) {
    /**
     * parses the given `json` into [GetAppSettingsParams] (falling back to the defaults) and loads the matching app settings
     */
    suspend operator fun invoke(): Page<CatalogAppSetting> {
        // Only JsonSyntaxException is caught and logged; a null parse result also falls through to
        // the default parameters, while any other exception propagates.
        val appSettingsParams = try {
            gson.fromJson(json, GetAppSettingsParams::class.java)
        } catch (e: JsonSyntaxException) {
            logger.debug { "Could not parse \"$json\": ${e.message}" }
            null
        } ?: GetAppSettingsParams()
        // Parsing runs on the caller's context; only the repository query moves to the IO
        // dispatcher.
        return withContext(javaScriptInterface.dispatcherProvider.io) {
            javaScriptInterface.repository.getAppSettings(
                appSettingsParams.filter,
                appSettingsParams.first,
                appSettingsParams.after,
                appSettingsParams.fetchOptions
            )
        }
    }
}
