/*
 * Runs the startup gate behind the splash screen and routes the user to onboarding, login or home
 * at the end. Once the view is bound, a chain of checks runs in order: an exit dialog for
 * non-standard builds, a snapshot dialog, a test-mode alert, and then collection of the
 * initialization state flow. Dismissing a dialog re-enters the chain through
 * onDialogFragmentDismiss. Each app status response leads to one of several paths: resource
 * preparation followed by consent, error navigation, a blocking error dialog, or the Play Store
 * update path. The binding is shared by all steps and is valid only between setupView and
 * clearViews.
 */
package com.raltalor.purple.android.ui.splash

import android.animation.ObjectAnimator
import android.content.IntentSender
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.ktx.requestAppUpdateInfo
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.MainActivityViewModel
import com.raltalor.purple.android.R
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.actionurls.toActionUrl
import com.raltalor.purple.android.config.AppConfigManager
import com.raltalor.purple.android.consent.ConsentManagementPlatform
import com.raltalor.purple.android.consent.ConsentState
import com.raltalor.purple.android.core.startup.AppInitializationManager
import com.raltalor.purple.android.core.startup.tasks.InitializeAppStatus
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.entitlement.LoginMode
import com.raltalor.purple.android.kiosk.KioskContext
import com.raltalor.purple.android.lifecycle.launchOnViewLifecycle
import com.raltalor.purple.android.resources.PurpleAppResourcesManager
import com.raltalor.purple.android.status.AppGuardResponse
import com.raltalor.purple.android.status.AppGuardResponseCode
import com.raltalor.purple.android.status.AppStatusChecker
import com.raltalor.purple.android.status.AppStatusManager
import com.raltalor.purple.android.ui.ActionBarConfig
import com.raltalor.purple.android.ui.TrackedFragment
import databinding.SplashBinding
import dialogs.ScreenHost
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import logging.Logging
import onboarding.OnboardingManager

@Suppress("TooManyFunctions")
class SplashFragment : TrackedFragment(R.layout.fragment_splash), ScreenHost {

    @Inject
    lateinit var actionUrlManager: ActionUrlManager

    @Inject
    lateinit var appConfigurationManager: AppConfigManager

    @Inject
    lateinit var appInitializationManager: AppInitializationManager

    @Inject
    lateinit var appResourcesManager: PurpleAppResourcesManager

    @Inject
    lateinit var appStatusChecker: AppStatusChecker

    @Inject
    lateinit var appStatusManager: AppStatusManager

    @Inject
    lateinit var consentManagementPlatform: ConsentManagementPlatform

    @Inject
    lateinit var onboardingManager: OnboardingManager

    @Inject
    lateinit var entitlementManager: EntitlementManager

    @Inject
    lateinit var kioskContext: KioskContext

    /**
     * Nullable backing field for the binding; the binding getter's checkNotNull throws
     * IllegalStateException if it is read before setupView or after clearViews.
     */
    private var _binding: SplashBinding? = null

    private val binding: SplashBinding
        get() = checkNotNull(_binding)

    /**
     * Detects App updates from Google Play Store.
     */
    private val updateManager by lazy {
        // Created on first access, which only happens in the required-update path; requireActivity
        // throws if the fragment is detached at that moment.
        AppUpdateManagerFactory.create(requireActivity())
    }

    override fun getActionBarConfig(): ActionBarConfig =
        ActionBarConfig(
            showActionBar = false,
        )

    /**
     * Scoped to the hosting activity, so the kiosk, onboarding and home signals sent from
     * continueToApp reach activity-level state.
     */
    private val mainActivityViewModel: MainActivityViewModel by activityViewModels()

    override fun setupView(view: View, savedInstanceState: Bundle?) {
        super.setupView(view, savedInstanceState)
        // The binding must be assigned before the checks launch, because later steps read the
        // progress indicator and consent container through it.
        _binding = SplashBinding.bind(view)
        observeLayoutChanges()
        launchOnViewLifecycle {
            checkAppStatus()
        }
    }

    @Suppress("UseRequire")
    override fun onDialogFragmentDismiss(fragment: DialogFragment, resultCode: Int) {
        // The result code is ignored and only the dialog's type matters. MessageDialogFragment
        // (snapshot) resumes at the readiness check and AlertDialogFragment (test mode) resumes at
        // initialization. Other dialogs have no branch, so dismissing them does not continue the
        // chain.
        when (fragment) {
            is MessageDialogFragment -> lifecycleScope.launch {
                checkAppReadiness()
            }

            is AlertDialogFragment -> lifecycleScope.launch {
                checkInitializationStatus()
            }
        }
    }

    /**
     * Starts the immediate Google Play update flow.
     *
     * @param info Info about the update.
     */
    @Throws(IntentSender.SendIntentException::class)
    private fun startUpdateFlow(info: AppUpdateInfo) {
        // IMMEDIATE requests the full-screen, blocking update flow.
        val options = AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE)
        // The request code 2 tags the update result, which is delivered to the activity passed
        // here rather than to this fragment.
        updateManager.startUpdateFlowForResult(info, requireActivity(), options, 2)
    }

    private fun observeLayoutChanges() {
        binding.logo.addOnLayoutChangeListener(LayoutChangeListener(binding.logo))
    }

    override fun clearViews() {
        super.clearViews()
        // Releases the binding when the view is cleared, so the fragment does not keep the
        // destroyed view hierarchy alive.
        _binding = null
    }

    override fun injectComponent(component: AppComponent) {
        component.inject(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        logger.debug { "Destroy" }
    }

    /**
     * Performs the corresponding action for an [AppGuardResponse].
     *
     * @param response AppGuard response.
     */
    private suspend fun checkAppStatusResponse(response: AppGuardResponse) {
        // OK prepares resources before consent, so resources are checked before the user can leave
        // the splash. The OFFLINE, LOCALE_CHANGED and UNKNOWN codes all navigate to the status
        // error dialog with their own code.
        when (response.responseCode) {
            AppGuardResponseCode.OK -> {
                prepareResources()
                checkConsent()
            }

            AppGuardResponseCode.OFFLINE -> navigateForResponse(response)
            AppGuardResponseCode.LOCALE_CHANGED -> navigateForResponse(response)
            AppGuardResponseCode.UPDATE_REQUIRED -> handleRequiredUpdate(response)
            AppGuardResponseCode.FORBIDDEN -> {
                val fragmentManager = childFragmentManager
                // The tag lookup keeps repeated FORBIDDEN responses from stacking several error
                // dialogs; the dialog is non-cancelable, so the user cannot dismiss it back into
                // the splash.
                if (fragmentManager.findFragmentByTag(AppInitializationErrorDialogFragment.tag) == null) {
                    AppInitializationErrorDialogFragment.newInstance().apply {
                        isCancelable = false
                        show(fragmentManager, AppInitializationErrorDialogFragment.tag)
                    }
                }
            }

            AppGuardResponseCode.UNKNOWN -> navigateForResponse(response)
        }
    }

    private suspend fun checkConsent() {
        // The consent platform renders into the consent container. The collection suspends this
        // coroutine until the flow completes.
        consentManagementPlatform.showConsentScreen(requireActivity(), R.id.consent_screen_container)
            .flowOn(Dispatchers.Main).collect {
                when (it) {
                    is ConsentState.ShowView -> {
                        logger.trace { "checkConsent -> ShowView" }
                        // Old content is removed before the new view is added, so a repeated
                        // ShowView leaves exactly one consent view filling the container.
                        binding.consentScreenContainer.apply {
                            removeAllViews()
                            addView(it.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                            visibility = View.VISIBLE
                        }
                    }
                    is ConsentState.CloseView -> {
                        logger.trace { "checkConsent -> CloseView" }
                        binding.consentScreenContainer.apply {
                            visibility = View.GONE
                            removeAllViews()
                        }
                    }
                    is ConsentState.ShowError -> {
                        logger.trace { "checkConsent -> ShowError" }
                        // A consent error does not block startup; it continues to the app just as
                        // Finished does.
                        continueToApp()
                    }
                    is ConsentState.Finished -> {
                        logger.trace { "checkConsent -> Finished" }
                        continueToApp()
                    }
                    else -> { /* no-op */
                    }
                }
            }
    }

    private suspend fun checkSnapshotBuild() {
        // Both conditions must hold to show the dialog: for example, a version name
        // "1.4.0-SNAPSHOT" with disable_debug_dialogs false shows it, while the same version with
        // the flag true goes straight to checkAppReadiness.
        if (getString(R.string.app_version_name).contains("SNAPSHOT") && !resources.getBoolean(R.bool.disable_debug_dialogs)) {
            val fragmentManager = childFragmentManager
            if (fragmentManager.findFragmentByTag(MessageDialogFragment.tag) == null) {
                MessageDialogFragment.newInstance().apply {
                    isCancelable = false
                    show(fragmentManager, MessageDialogFragment.tag)
                }
            }
        } else {
            checkAppReadiness()
        }
    }

    private suspend fun prepareResources() {
        appResourcesManager.checkResources(false)
    }

    /**
     * Shows the exit dialog for non-standard builds, otherwise continues with the snapshot check.
     */
    private suspend fun checkAppStatus() {
        // For a non-standard build the exit dialog is shown once (guarded by its tag) and the
        // chain stops. onDialogFragmentDismiss has no ExitDialogFragment branch to resume it.
        if (!appConfigurationManager.isStandardBuild) {
            val fragmentManager = childFragmentManager
            if (fragmentManager.findFragmentByTag(ExitDialogFragment.tag) == null) {
                ExitDialogFragment.newInstance().apply {
                    isCancelable = false
                    show(fragmentManager, ExitDialogFragment.tag)
                }
            }
        } else {
            this.checkSnapshotBuild()
        }
    }

    private suspend fun checkAppReadiness() {
        // The alert is shown only while the fragment is resumed. Otherwise, test mode skips the
        // alert and proceeds directly to initialization instead of waiting.
        if (appConfigurationManager.isTestMode && !resources.getBoolean(R.bool.disable_debug_dialogs) && isResumed) {
            val fragmentManager = childFragmentManager
            if (fragmentManager.findFragmentByTag(AlertDialogFragment.tag) == null) {
                AlertDialogFragment.newInstance().apply {
                    isCancelable = false
                    show(fragmentManager, AlertDialogFragment.tag)
                }
            }
        } else {
            checkInitializationStatus()
        }
    }

    @Suppress("TooGenericExceptionCaught")
    private suspend fun checkInitializationStatus() {
        // The states are handled one at a time inside the collector, so while Checking awaits
        // appStatus and handles the response, no later state is processed.
        appInitializationManager.initializationState().collect { status ->
            when (status) {
                AppInitializationManager.InitializationState.Indeterminate -> {
                    binding.progressIndicator.isIndeterminate = true
                }

                is AppInitializationManager.InitializationState.Progress -> {
                    binding.progressIndicator.apply {
                        isIndeterminate = false
                        // Animates from the bar's current value to the new one over 300 ms; for
                        // example, 40 to 70 steps through the intermediate values instead of
                        // jumping.
                        ObjectAnimator.ofInt(this, "progress", status.progress)
                            .setDuration(300)
                            .start()
                    }
                }

                AppInitializationManager.InitializationState.Checking -> {
                    binding.progressIndicator.isIndeterminate = true
                    val response = appStatusManager.appStatus()
                    checkAppStatusResponse(response)
                }

                is AppInitializationManager.InitializationState.Failed -> {
                    // A failure that already carries an AppGuard response is handled like a normal
                    // response. Any other error becomes a generic error response and goes to the
                    // status error dialog.
                    when (val throwable = status.error) {
                        is InitializeAppStatus.AppStatusInitializationFailedException -> {
                            checkAppStatusResponse(throwable.response)
                        }

                        else -> navigateForResponse(AppGuardResponse.createErrorResponse())
                    }
                }

                else -> { // not interested
                }
            }
        }
    }

    private suspend fun continueToApp() {
        logger.info { "startKiosk" }
        // The nav controller is taken once and reused by whichever branch runs.
        val navigationController = findNavController()
        // The kiosk start is signalled before branching, so it fires for onboarding, login and
        // home alike.
        mainActivityViewModel.onStartKiosk()
        when {
            onboardingManager.shouldShowOnboarding() -> {
                logger.info { "startKiosk -> onboarding" }
                navigationController.navigate(SplashFragmentDirections.actionToOnboarding(manualMode = false))
            }

            else -> {
                // onOnboardingPassed is sent only when onboarding is not shown, before either the
                // login or the home route.
                mainActivityViewModel.onOnboardingPassed()
                if (entitlementManager.isAppStartLoginRequired()) {
                    logger.info { "startKiosk -> login" }
                    navigationController.navigate(SplashFragmentDirections.actionToEntitlementLogin(LoginMode.APP_START_LOGIN))
                } else {
                    mainActivityViewModel.onOpenHome()
                    logger.info { "startKiosk -> home" }
                    // The splash is popped before the home action URL is handled, so the home
                    // screen does not sit on top of the splash.
                    navigationController.popBackStack()
                    val homeActionUrl = "purple://app/home/open".toActionUrl()
                    actionUrlManager.handleActionUrl(homeActionUrl)
                    mainActivityViewModel.onHomeOpened()
                }
            }
        }
    }

    private suspend fun handleRequiredUpdate(response: AppGuardResponse) {
        // In test mode the Play Store is not queried. The update dialog is shown unless one with
        // its tag already exists, and the method returns.
        if (appConfigurationManager.isTestMode) {
            val fragmentManager = childFragmentManager
            if (fragmentManager.findFragmentByTag(UpdateRequiredDialogFragment.tag) == null) {
                showAppGuardDialog(response)
            }

            return
        }

        logger.warn { "App update is required, checking Play Store for updates" }

        try {
            val appUpdateInfo = updateManager.requestAppUpdateInfo()

            // DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS also starts the flow, which picks up an
            // update already underway; every other availability falls back to the update-URL
            // dialog.
            if (
                appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE ||
                appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
            ) {
                startUpdateFlow(appUpdateInfo)
            } else {
                logger.warn { "No update available on Play Store, redirecting to update URL" }
                showAppGuardDialog(response)
            }
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            logger.warn { "Error requesting Google Play update information: ${exception.message}" }
            // Any failure while querying Play or starting the flow, including SendIntentException
            // from startUpdateFlow, ends in the update dialog.
            showAppGuardDialog(response)
        }
    }

    private fun navigateForResponse(response: AppGuardResponse) {
        // The response code travels as a navigation argument, and the destination dialog chooses
        // its content from it.
        val directions = SplashFragmentDirections.actionToAppStatusErrorDialog(responseCode = response.responseCode)
        findNavController().navigate(directions)
    }

    private fun showAppGuardDialog(response: AppGuardResponse) {
        // Unlike the test-mode path, this method does not check for an existing dialog with the
        // same tag before showing.
        val appGuardDialog = UpdateRequiredDialogFragment.newInstance(updateUrl = response.updateUrl)
        appGuardDialog.isCancelable = false
        appGuardDialog.show(childFragmentManager, UpdateRequiredDialogFragment.tag)
    }

    /**
     * The companion object provides the logger used throughout the fragment.
     */
    companion object : Logging()

}
