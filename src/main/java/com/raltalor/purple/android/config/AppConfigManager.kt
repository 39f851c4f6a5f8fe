/*
 * Reads the app's settings from Android resources once, at construction, into read-only
 * properties, and also holds the server-sent AppConfig, which can change later. Setting appConfig
 * pushes the new value into configFlow, so collectors see each change. The getters isOAuthLogin,
 * authConfig and isSharingEnabled read the latest appConfig on each call. The constructor
 * registers this instance as a listener with the metadata manager.
 */
package com.raltalor.purple.android.config

import metadata.MetadataManager
import com.raltalor.purple.android.R.bool as BoolIds
import com.raltalor.purple.android.R.integer as IntegerIds
import com.raltalor.purple.android.R.array as StringArrayIds
import com.raltalor.purple.android.R.string as StringIds
import android.app.Application
import android.os.Build
import com.raltalor.purple.storytellingengine.android.StorytellingEngineIds
import logging.Logging
import kotlinx.coroutines.flow.MutableStateFlow
import util.BuildChecks
import util.DeviceUtils
import locale.LocaleProvider
import java.util.Locale

/**
 * Central point which contains the configuration parameters from the app resources.
 *
 * @param application The application used to read the string, boolean and integer resources.
 * @param localeProvider An interface which provides the current locale.
 */
class AppConfigManager(
    private val application: Application,
    private val localeProvider: LocaleProvider,
    metadataManager: MetadataManager,
) : ConfigSource, MetadataManager.MetadataListener {

    override val appId: String = application.getString(StringIds.app_id)

    override val baseUrl: String = application.getString(StringIds.base_url)

    override val appVersion: String =
        application.getString(StringIds.app_version)

    override val managerBaseUrl: String =
        application.getString(StringIds.manager_base_url)

    /**
     * The resource string is uppercased and matched to a constant, so "test" gives TEST; a value
     * with no matching constant makes valueOf throw, and construction fails.
     */
    override val releaseMode: ReleaseMode =
        ReleaseMode.valueOf(application.getString(StringIds.release_mode).uppercase(Locale.ROOT))

    /**
     * The tablet or phone resource is chosen by DeviceUtils.isTablet; "portrait" becomes PORTRAIT,
     * and any value other than the three constants throws.
     */
    val screenOrientation: ScreenOrientation =
        ScreenOrientation.valueOf(
            application.getString(
                if (DeviceUtils.isTablet(application)) StringIds.screen_orientation_tablet else StringIds.screen_orientation_phone
            ).uppercase(Locale.ROOT)
        )

    val languages =
        application.resources.getStringArray(StringArrayIds.languages)

    val vendorName: String = application.getString(StringIds.vendor_name)

    val vendorUrl: String = application.getString(StringIds.vendor_url)

    override val isDebugEnabled: Boolean =
        application.resources.getBoolean(BoolIds.debug_enabled)

    val isAnalyticsEnabled: Boolean =
        application.resources.getBoolean(BoolIds.analytics_enabled)

    private val tracingEnabled = application.resources.getBoolean(BoolIds.tracing_enabled)

    val isOfflineEnabled: Boolean =
        application.resources.getBoolean(BoolIds.offline_enabled)

    override val isCrashReportingEnabled: Boolean =
        application.resources.getBoolean(BoolIds.crash_reporting_enabled)

    val isPdfEnabled: Boolean = application.resources.getBoolean(BoolIds.pdf_enabled)

    override val isRtlEnabled: Boolean =
        application.resources.getBoolean(BoolIds.rtl_enabled)

    override val isLegacyEnabled: Boolean = application.resources.getBoolean(BoolIds.legacy_enabled)

    override val appName: String = application.getString(StringIds.app_name)

    override val privacyUrl: String = application.getString(StringIds.privacy_url)

    override val policyUrl: String = application.getString(StringIds.policy_url)

    val minWidth: Int = application.resources.getInteger(IntegerIds.min_width)

    val midWidth: Int = application.resources.getInteger(IntegerIds.mid_width)

    val maxWidth: Int = application.resources.getInteger(IntegerIds.max_width)

    val maxHeight: Int = application.resources.getInteger(
        IntegerIds.max_height
    )

    /**
     * Items are not trimmed, so "en, de" yields "en" and " de".
     */
    val supportedLocales = application.getString(StringIds.supported_locales).split(',')

    init {
        // Kotlin runs initializers in declaration order, so this runs before appConfig and
        // mutableConfigFlow below are initialized.
        metadataManager.addListener(this)
    }

    /**
     * The initializer assigns the backing field directly without calling this setter, so
     * mutableConfigFlow need not exist yet at that point.
     */
    override var appConfig: AppConfig? = null
        set(value) {
            field = value
            mutableConfigFlow.value = value
        }

    /**
     * Starts at null because appConfig still holds its initial null here.
     */
    private val mutableConfigFlow = MutableStateFlow(appConfig)

    /**
     * Returns the same mutable flow instance; writing to its value updates collectors but leaves
     * appConfig unchanged.
     */
    override val configFlow: MutableStateFlow<AppConfig?>
        get() = mutableConfigFlow

    /**
     * False while no config has been received, because a null entitlementConfig is not an
     * OAuthMode.
     */
    override val isOAuthLogin: Boolean
        get() = appConfig?.entitlementConfig is AuthMode.OAuthMode

    val isTestMode: Boolean
        get() = releaseMode == ReleaseMode.TEST

    val isStandardBuild: Boolean = !BuildChecks.isDebugBuild(application)

    /**
     * True when the server's config holds a link template for sharing the app.
     */
    fun isSharingEnabled(): Boolean = !appConfig?.sharingConfig?.appUrlTemplate.isNullOrEmpty()

    /**
     * Falls back to NoneMode until a config arrives.
     */
    override val authConfig
        get() = appConfig?.entitlementConfig ?: AuthMode.NoneMode

    /**
     * Read once at construction; later resource changes are not reflected.
     */
    override val versionInfo = mapOf(
        "pk_version" to application.getString(StringIds.purple_version),
        "pk_scm_version" to application.getString(StringIds.purple_scm_version),
        "ste_version" to application.getString(StorytellingEngineIds.ste_version),
        "ste_scm_version" to application.getString(StorytellingEngineIds.ste_scm_version)
    )

    /**
     * Builds a new map on each call, so "locale" reflects the locale current at call time, and
     * "preview_app" is the string "true" or "false".
     */
    override fun getRequestHeaders(): Map<String, String> = mapOf(
        "app_id" to appId,
        "app_version" to appVersion,
        "preview_app" to (releaseMode == ReleaseMode.TEST).toString(),
        "device_model" to Build.MODEL,
        "device_os" to Build.VERSION.RELEASE,
        "platform" to "android",
        "locale" to localeProvider.currentLocale().toString(),
        "manager_base_url" to managerBaseUrl,
        "bundle_id" to application.packageName,
        "deeplink_scheme" to application.getString(StringIds.deeplink_scheme),
        "purple_version" to application.getString(StringIds.purple_version)
    )

    companion object : Logging()
}
