package com.raltalor.purple.android.status

import com.raltalor.purple.android.config.AppConfig

/**
 * Result of the app-status check: the code, the app config when OK and the update URL when an
 * update is required.
 */
data class AppGuardResponse(
    val responseCode: AppGuardResponseCode,
    val appConfig: AppConfig? = null,
    val updateUrl: String? = null
) {
    companion object {
        fun createOkResponse(appConfig: AppConfig) = AppGuardResponse(AppGuardResponseCode.OK, appConfig)

        fun createOfflineResponse() = AppGuardResponse(AppGuardResponseCode.OFFLINE)

        fun createErrorResponse() = AppGuardResponse(AppGuardResponseCode.UNKNOWN)

        fun createLocaleChangedResponse() = AppGuardResponse(AppGuardResponseCode.LOCALE_CHANGED)

        fun createUpdateRequiredResponse(url: String) =
            AppGuardResponse(AppGuardResponseCode.UPDATE_REQUIRED, updateUrl = url)

        fun createForbiddenResponse() = AppGuardResponse(AppGuardResponseCode.FORBIDDEN)
    }
}
