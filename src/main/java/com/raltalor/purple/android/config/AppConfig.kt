package com.raltalor.purple.android.config

import com.google.gson.annotations.SerializedName

/**
 * AppConfig represents the whole configuration of an application.
 *
 * @param resourcesConfig Configuration of the current resources
 * @param entitlementConfig Entitlement configuration information
 * @param sharingConfig Part for the app sharing
 * @param onboarding Whether the app shows its onboarding pages at start
 */
data class AppConfig(
    @SerializedName("resourcesConfig") val resourcesConfig: ResourcesConfig,
    @SerializedName("entitlementConfig") val entitlementConfig: AuthMode,
    @SerializedName("sharingConfig") val sharingConfig: SharingConfig,
    @SerializedName("onboarding") val onboarding: Boolean = false
)
