package com.raltalor.purple.android.config

import kotlinx.coroutines.flow.StateFlow

/**
 * Interface exposing the getters to get access to the config information.
 */
interface ConfigSource {
    /**
     * The base URL of the backend.
     */
    val baseUrl: String

    /**
     * The unique identifier of the application.
     */
    val appId: String

    /**
     * The version of the application.
     */
    val appVersion: String

    /**
     * Is true, if debug features are active.
     */
    val isDebugEnabled: Boolean

    /**
     * Indicates the release mode of the app.
     */
    val releaseMode: ReleaseMode?

    /**
     * Is true, if App is right-to-left reading enabled.
     */
    val isRtlEnabled: Boolean

    /**
     * Is true, if crash report is enabled.
     */
    val isCrashReportingEnabled: Boolean

    /**
     * Is true, if legacy content are enabled.
     */
    val isLegacyEnabled: Boolean

    /**
     * Returns the application name.
     */
    val appName: String

    /**
     * Returns the privacy link.
     */
    val privacyUrl: String

    /**
     * Returns the policy link.
     */
    val policyUrl: String

    /**
     * Is true, if the entitlement configuration uses OAuth.
     */
    val isOAuthLogin: Boolean

    /**
     * Indicates the authentication mode which is used to log in the user.
     */
    val authConfig: AuthMode

    /**
     * Get the app configuration containing the resources url and the entitlement configuration.
     */
    val appConfig: AppConfig?

    /**
     * Base URL of the manager.
     */
    val managerBaseUrl: String

    /**
     * StateFlow object which holds the current app configuration.
     */
    val configFlow: StateFlow<AppConfig?>

    /**
     * Map which stores different sub-build versions such as the Purple version or Storytelling version.
     */
    val versionInfo: Map<String, String>
}
