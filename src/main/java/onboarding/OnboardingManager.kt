package onboarding

import com.raltalor.purple.android.config.AppConfigManager

/**
 * Decides whether the app starts with its onboarding pages, as the server's config says.
 */
class OnboardingManager(private val appConfigManager: AppConfigManager) {

    fun shouldShowOnboarding(): Boolean = appConfigManager.appConfig?.onboarding == true
}
