/*
 * Builds the app's object graph once and hands its parts to activities, fragments, preferences and
 * the push service through the inject overloads. Plain fields are built while the constructor
 * runs, in the order they are written, so each may use only those declared above it. Lazy fields
 * are built on first read, often from inside an inject call, which can pull in a chain of other
 * lazy fields. The init block sets tracking from the settings switch and the consent state, then
 * keeps it in step with later changes. The coroutine work started here runs in appScope on the
 * main thread.
 */
package com.raltalor.purple.android

import android.app.Application
import app.catalog.model.CatalogRepositoryFactory
import app.dao.KioskDatabase
import app.resource.ResourceLoader
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.catalog.DefaultCatalogQueryProvider
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.config.AppConfigManager
import com.raltalor.purple.android.content.manager.database.ContentDatabase
import com.raltalor.purple.android.core.startup.AppInitializationManager
import com.raltalor.purple.android.core.startup.tasks.InitializeAppStatus
import com.raltalor.purple.android.core.startup.tasks.InitializeTrackingManager
import com.raltalor.purple.android.core.startup.tasks.InitializeWebViewRemoteDebugging
import app.injection.ContentManager
import com.raltalor.purple.android.config.SettingsManager
import com.raltalor.purple.android.entitlement.AuthHelper
import com.raltalor.purple.android.entitlement.EntitlementHelper
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.entitlement.PurchaseHandler
import com.raltalor.purple.android.entitlement.PurpleEntitlementManagerFactory
import com.raltalor.purple.android.kiosk.IssueCleanupManager
import com.raltalor.purple.android.kiosk.KioskController
import entitlements.EntitlementStore
import prefs.PreferencesStore
import users.UserStore
import com.raltalor.purple.android.kiosk.IssueContentManager
import com.raltalor.purple.android.kiosk.KioskContext
import com.raltalor.purple.android.menu.PurpleAppMenuManager
import com.raltalor.purple.android.menu.PurpleAppMenuManagerFactory
import purchase.PurchaseService
import com.raltalor.purple.android.presenter.storytelling.sharing.SharingManager
import com.raltalor.purple.android.resources.PurpleAppResourcesManager
import com.raltalor.purple.android.status.AppStatusChecker
import com.raltalor.purple.android.status.AppStatusManager
import com.raltalor.purple.android.tracking.TrackingConfig
import com.raltalor.purple.android.tracking.TrackingManager
import com.raltalor.purple.android.tracking.TrackingServiceConfig
import com.raltalor.purple.android.tracking.TrackingServiceContext
import com.raltalor.purple.android.app.tracking.matomo.MatomoTrackingService
import com.raltalor.purple.android.ui.ConsentManagementFragment
import com.raltalor.purple.android.ui.about.AppInfoFragment
import presenters.PresenterManager
import com.raltalor.purple.android.installreferrer.AndroidInstallReferrerServiceFactory
import com.raltalor.purple.android.push.DefaultFirebaseService
import com.raltalor.purple.android.push.FcmIntentService
import com.raltalor.purple.android.push.PurplePushListener
import com.raltalor.purple.android.push.PurplePushManager
import com.raltalor.purple.android.ui.PurpleAppMenuBaseActivityMembersInjector
import com.raltalor.purple.android.ui.PurpleBaseActivityMembersInjector
import com.raltalor.purple.android.ui.TrackingMembersInjector
import com.raltalor.purple.android.ui.TrackedFragment
import com.raltalor.purple.android.ui.splash.AppInitializationErrorDialogFragment
import com.raltalor.purple.android.ui.splash.AppStatusErrorDialogFragment
import com.raltalor.purple.android.ui.splash.SplashFragment
import com.raltalor.purple.android.ui.splash.UpdateRequiredDialogFragment
import com.raltalor.purple.android.ui.web.PurpleWebViewContext
import com.raltalor.purple.android.ui.web.WebFragment
import app.injection.DownloadableIssueService
import com.raltalor.purple.android.kiosk.purchases.KioskPurchasesManager
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesManager
import services.AccountService
import dispatchers.DefaultDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import locale.ConfigurationLocaleProvider
import metadata.MetadataManager
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import onboarding.OnboardingManager
import org.simpleframework.xml.core.Persister
import persistence.SharedPreferencesDataService

/**
 * The app-wide component: creates each of the app's singletons once and injects them.
 *
 * @param baseUrl the catalog server's address; by default the base_url resource.
 * @param trackingManager the tracking manager with the app's tracking services; by default Matomo.
 */
class PurpleApplicationComponent(
    val application: Application,
    baseUrl: String? = null,
    val trackingManager: TrackingManager = TrackingManager(
        listOf(MatomoTrackingService(TrackingServiceContext(application))),
        // What Matomo is sent of each event and screen the app tracks, filled from the event's own parameters.
        mapOf(
            MatomoTrackingService.TRACKING_SERVICE_KEY to TrackingServiceConfig(
                true,
                events = mapOf(
                    "DRAWER_OPENED" to TrackingConfig(mapOf("category" to "App", "action" to "drawer/open")),
                    "APP_SHARED" to TrackingConfig(mapOf("category" to "App", "action" to "share")),
                    "PRESENTER_ISSUE_CONTENT_OPENED" to TrackingConfig(mapOf("category" to "Issue", "action" to "issue/{CONTENT_ID}/load", "name" to "{CONTENT_NAME}")),
                    "ISSUE_OPENED" to TrackingConfig(mapOf("category" to "Issue", "action" to "issue/{ISSUE_ID}/open", "name" to "{ISSUE_NAME}")),
                    "PRESENTER_CONTENT_OPENED" to TrackingConfig(mapOf("category" to "Issue", "action" to "issue/{ISSUE_ID}/show", "name" to "{ISSUE_NAME}")),
                    "PRESENTER_TOC_OPENED" to TrackingConfig(mapOf("category" to "Issue", "action" to "issue/{ISSUE_ID}/toc", "name" to "{ISSUE_NAME}")),
                    "PRESENTER_PREVIEW_TOC_OPENED" to TrackingConfig(mapOf("category" to "Issue", "action" to "issue/{ISSUE_ID}/preview/toc", "name" to "{ISSUE_NAME}")),
                    "PRESENTER_ISSUE_SHARED" to TrackingConfig(mapOf("category" to "Issue", "action" to "issue/{ISSUE_ID}/share", "name" to "{ISSUE_NAME}")),
                    "PRESENTER_PAGE_SELECTED" to TrackingConfig(mapOf("category" to "Page", "action" to "issue/{ISSUE_ID}/page/{PAGE_ID}", "name" to "{PAGE_TITLE}")),
                    "PRESENTER_CONTENT_VIEW" to TrackingConfig(mapOf("category" to "Page", "action" to "issue/{ISSUE_ID}/page/{PAGE_ID}/view", "name" to "{TRACKING_NAME}")),
                    "PRESENTER_CONTENT_URL_OPENED" to TrackingConfig(mapOf("category" to "Page", "action" to "issue/{ISSUE_ID}/page/{PAGE_ID}/link", "name" to "{URL}")),
                    "PRESENTER_CUSTOM_METRIC" to TrackingConfig(
                        mapOf("category" to "Page", "action" to "issue/{ISSUE_ID}/page/{PAGE_ID}/metric", "name" to "{METRIC_TITLE}", "value" to "{METRIC_VALUE}"),
                    ),
                ),
                views = mapOf(
                    "PRESENTER_ISSUE" to TrackingConfig(mapOf("path" to "issue/{ISSUE_ID}", "title" to "{ISSUE_NAME}")),
                    "PRESENTER_ISSUE_RESUMED" to TrackingConfig(mapOf("path" to "issue/{ISSUE_ID}/resume", "title" to "{ISSUE_NAME}")),
                    "PRESENTER_TOC" to TrackingConfig(mapOf("path" to "issue/{ISSUE_ID}/toc", "title" to "{ISSUE_NAME}")),
                    "PRESENTER_PAGE" to TrackingConfig(mapOf("path" to "issue/{ISSUE_ID}/page/{PAGE_ID}", "title" to "{PAGE_TITLE}")),
                    "PRESENTER_CONTENT" to TrackingConfig(mapOf("path" to "issue/{ISSUE_ID}/page/{PAGE_ID}/content", "title" to "{TRACKING_NAME}")),
                ),
            ),
        ),
    ),
) : AppComponent {

    /** Lives as long as the app; its coroutines run on the main thread. */
    val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // This one provider goes to the content, resources, menu and initialization managers and to
    // the web view and bookmark bridges.
    val dispatcherProvider = DefaultDispatcherProvider()

    val localeProvider = ConfigurationLocaleProvider(application)

    // The app config manager, the Firebase service, the storytelling fragments and the web view
    // context all receive this same instance.
    val metadataManager = MetadataManager()

    // Needs localeProvider and metadataManager, so those must stay declared above it; an eager
    // field declared later would still be null at this point.
    val appConfigManager = AppConfigManager(application, localeProvider, metadataManager)

    // A baseUrl passed to the constructor wins over the configured one, so a test can point the
    // kiosk at its own server. Every later use reads kioskContext.baseUrl.
    val kioskContext = KioskContext(baseUrl ?: appConfigManager.baseUrl)

    // Async action URLs are launched in appScope, so they run on the main thread and are not tied
    // to any one screen.
    val actionUrlManager = ActionUrlManager(appScope)

    val persistentDataService = SharedPreferencesDataService(application)

    val connectivityService = ConnectivityService(application)

    /** Every request to the catalog server carries the app's headers; the server tells the app by app_id. */
    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request().newBuilder()
            // The headers are read from appConfigManager on every request rather than once, so a
            // change there reaches the next call. header() replaces any value the request already
            // has under that name.
            appConfigManager.getRequestHeaders().forEach { (name, value) -> request.header(name, value) }
            chain.proceed(request.build())
        }
        .build()

    // The databases are built on first read, not at app start. Kotlin's default synchronized lazy
    // lets only one thread create each of them.
    val kioskDatabase: KioskDatabase by lazy { KioskDatabase.create(application) }

    val contentDatabase: ContentDatabase by lazy { ContentDatabase.create(application) }

    val catalogDatabase: CatalogDatabase by lazy { CatalogDatabase.create(application) }

    // Eager, because updateTracking reads it from the init block while the component is still
    // being constructed.
    val settingsManager = SettingsManager(application)

    // Its first read also builds contentDatabase; okHttpClient and settingsManager already exist
    // by then.
    val contentManager by lazy { ContentManager(application, contentDatabase, okHttpClient, settingsManager, dispatcherProvider) }

    val issueCleanupManager by lazy { IssueCleanupManager(application, settingsManager, contentManager) }

    // Building it also builds contentManager (through issueCleanupManager) and the catalog
    // database.
    val issueContentManager by lazy {
        IssueContentManager(contentManager, catalogDatabase, okHttpClient, kioskContext.baseUrl, issueCleanupManager, dispatcherProvider)
    }

    // Depends on catalogRepository, which receives this manager back only as a lazy wrapper, not
    // as a value. KioskController is passed as a function that makes a new controller each time it
    // is called, and this manager gets its own EntitlementHelper instance.
    val entitlementManager: EntitlementManager by lazy {
        PurpleEntitlementManagerFactory.newInstance(
            EntitlementStore(application), UserStore(application), trackingManager, EntitlementHelper(appConfigManager),
            PreferencesStore(), actionUrlManager, { KioskController() }, catalogRepository, PurchaseHandler(), AuthHelper(actionUrlManager),
        )
    }

    val catalogRepository by lazy {
        // The endpoint is plain string concatenation, so the base URL must end in a slash: a base
        // ending in api/ gives api/graphql, but one ending in api gives apigraphql. toHttpUrl
        // throws IllegalArgumentException if the result is not a valid http(s) URL.
        CatalogRepositoryFactory.createRepository(
            application,
            "${kioskContext.baseUrl}graphql".toHttpUrl(),
            DefaultCatalogQueryProvider(),
            catalogDatabase,
            lazy { entitlementManager },
            connectivityService,
            appScope,
            lazy { issueContentManager },
            okHttpClient,
        )
    }

    // Its first read also builds catalogRepository and, through it, entitlementManager and the
    // catalog database.
    val appStatusManager by lazy {
        AppStatusManager(application, appConfigManager, connectivityService, persistentDataService, catalogRepository, localeProvider)
    }

    val appStatusChecker by lazy { AppStatusChecker(appStatusManager) }

    val resourcesManager = PurpleAppResourcesManager(application, appConfigManager, persistentDataService, okHttpClient, dispatcherProvider)

    val sharingManager = SharingManager(appConfigManager)

    val consentManagementPlatformFactory = ConsentManagementPlatformFactory(application)

    // Created only when first read. updateTracking reads it only when the factory says consent is
    // required, while the splash, web and consent screens read it unconditionally.
    val consentManagementPlatform by lazy { consentManagementPlatformFactory.createPlatform() }

    val onboardingManager = OnboardingManager(appConfigManager)

    // Built eagerly with an EntitlementHelper of its own, separate from the one entitlementManager
    // receives.
    val appMenuManager: PurpleAppMenuManager = PurpleAppMenuManagerFactory.newInstance(
        application, ResourceLoader(), actionUrlManager, EntitlementHelper(appConfigManager), Persister(), PurchaseService(), dispatcherProvider,
    )

    // Lazy, so its tasks, and with them appStatusManager, are built when the activity or the
    // splash fragment is first injected. The tracking task receives trackingManager through a
    // function rather than as a value.
    val appInitializationManager by lazy {
        AppInitializationManager(
            listOf(
                InitializeAppStatus(appStatusManager),
                InitializeTrackingManager { trackingManager },
                InitializeWebViewRemoteDebugging(application),
            ),
            appScope,
            dispatcherProvider,
        )
    }

    // Reading appStatusChecker here builds appStatusManager, catalogRepository, entitlementManager
    // and the catalog database on the first injection. firebaseService is declared further down,
    // but it already exists, because the constructor has finished before any activity is injected.
    override fun inject(activity: MainActivity) {
        PurpleBaseActivityMembersInjector.injectAppStatusManager(activity, appStatusManager)
        PurpleBaseActivityMembersInjector.injectActionUrlManager(activity, actionUrlManager)
        PurpleBaseActivityMembersInjector.injectAppConfigurationManager(activity, appConfigManager)
        PurpleBaseActivityMembersInjector.injectTrackingManager(activity, trackingManager)
        PurpleBaseActivityMembersInjector.injectResourcesManager(activity, resourcesManager)
        PurpleBaseActivityMembersInjector.injectKioskContext(activity, kioskContext)
        PurpleBaseActivityMembersInjector.injectAppStatusChecker(activity, appStatusChecker)
        PurpleAppMenuBaseActivityMembersInjector.injectSharingManager(activity, sharingManager)
        PurpleAppMenuBaseActivityMembersInjector.injectConsentManagementPlatformFactory(activity, consentManagementPlatformFactory)
        activity.appInitializationManager = appInitializationManager
        activity.appMenuManager = appMenuManager
        activity.firebaseService = firebaseService
    }

    // Besides the start-up managers, this builds entitlementManager and consentManagementPlatform
    // if nothing has read them yet.
    override fun inject(fragment: SplashFragment) {
        injectTracking(fragment)
        fragment.actionUrlManager = actionUrlManager
        fragment.appConfigurationManager = appConfigManager
        fragment.appInitializationManager = appInitializationManager
        fragment.appResourcesManager = resourcesManager
        fragment.appStatusChecker = appStatusChecker
        fragment.appStatusManager = appStatusManager
        fragment.consentManagementPlatform = consentManagementPlatform
        fragment.onboardingManager = onboardingManager
        fragment.entitlementManager = entitlementManager
        fragment.kioskContext = kioskContext
    }

    // Only the settings screens and preferences share this instance; the web view context builds a
    // DownloadableIssueService of its own.
    val downloadableIssueService by lazy { app.injection.DownloadableIssueService(contentDatabase) }

    // The cleanup, storage and tracking preferences all share this one wrapper around
    // settingsManager.
    val settingsManagerDataStore by lazy { com.raltalor.purple.android.ui.settings.SettingsManagerDataStore(settingsManager) }

    // Both storage dialogs, this one and the next, receive the same three dependencies through
    // their own injector objects.
    override fun inject(fragment: com.raltalor.purple.android.ui.ExternalStorageFoundDialogFragment) {
        com.raltalor.purple.android.ui.ExternalStorageFoundDialogMembersInjector.injectActionUrlManager(fragment, actionUrlManager)
        com.raltalor.purple.android.ui.ExternalStorageFoundDialogMembersInjector.injectIssueContentManager(fragment, issueContentManager)
        com.raltalor.purple.android.ui.ExternalStorageFoundDialogMembersInjector.injectSettingsManager(fragment, settingsManager)
    }

    override fun inject(fragment: com.raltalor.purple.android.ui.DefaultStorageMissingDialogFragment) {
        com.raltalor.purple.android.ui.DefaultStorageMissingDialogMembersInjector.injectActionUrlManager(fragment, actionUrlManager)
        com.raltalor.purple.android.ui.DefaultStorageMissingDialogMembersInjector.injectIssueContentManager(fragment, issueContentManager)
        com.raltalor.purple.android.ui.DefaultStorageMissingDialogMembersInjector.injectSettingsManager(fragment, settingsManager)
    }

    // contentManager and issueCleanupManager are built here if nothing has read them before.
    override fun inject(fragment: com.raltalor.purple.android.ui.settings.SettingsFragment) {
        fragment.contentManager = contentManager
        fragment.trackingManager = trackingManager
        fragment.consentManagementPlatformFactory = consentManagementPlatformFactory
        fragment.appConfigurationManager = appConfigManager
        fragment.issueCleanupManager = issueCleanupManager
        fragment.appMenuManager = appMenuManager
    }

    // The interface declares this overload, but the fragment receives nothing.
    override fun inject(fragment: com.raltalor.purple.android.ui.settings.StorageDeleteDialogFragment) {}

    override fun inject(fragment: com.raltalor.purple.android.ui.settings.DeleteContentProgressDialogFragment) {
        fragment.contentManager = contentManager
        fragment.downloadableIssueService = downloadableIssueService
    }

    // The factory's function builds a new view model each time it is called. contentManager and
    // downloadableIssueService are read at that moment, not when the fragment is injected.
    override fun inject(fragment: com.raltalor.purple.android.ui.settings.MoveContentProgressDialogFragment) {
        fragment.viewModelFactory = injection.ViewModelFactory {
            com.raltalor.purple.android.ui.settings.MoveContentProgressDialogViewModel(contentManager, downloadableIssueService)
        }
    }

    // The delete, move and storage preferences all get contentManager and the shared
    // downloadableIssueService.
    override fun inject(preference: com.raltalor.purple.android.ui.settings.DeleteContentPreference) {
        preference.contentManager = contentManager
        preference.downloadableIssueService = downloadableIssueService
    }

    // The three cleanup preferences, for issue count, maximum days and mode, each get the same
    // data store and issueCleanupManager.
    override fun inject(preference: com.raltalor.purple.android.ui.settings.IssueCleanupIssueCountPreference) {
        preference.settingsManagerDataStore = settingsManagerDataStore
        preference.issueCleanupManager = issueCleanupManager
    }

    override fun inject(preference: com.raltalor.purple.android.ui.settings.IssueCleanupMaxDaysPreference) {
        preference.settingsManagerDataStore = settingsManagerDataStore
        preference.issueCleanupManager = issueCleanupManager
    }

    override fun inject(preference: com.raltalor.purple.android.ui.settings.IssueCleanupModePreference) {
        preference.settingsManagerDataStore = settingsManagerDataStore
        preference.issueCleanupManager = issueCleanupManager
    }

    override fun inject(preference: com.raltalor.purple.android.ui.settings.MoveContentPreference) {
        preference.contentManager = contentManager
        preference.downloadableIssueService = downloadableIssueService
    }

    // Only this preference gets settingsManager itself as well as its data store wrapper.
    override fun inject(preference: com.raltalor.purple.android.ui.settings.StoragePreference) {
        preference.settingsManager = settingsManager
        preference.settingsManagerDataStore = settingsManagerDataStore
        preference.contentManager = contentManager
        preference.downloadableIssueService = downloadableIssueService
    }

    // Gets the same trackingManager whose isEnabled flag updateTracking sets.
    override fun inject(preference: com.raltalor.purple.android.ui.settings.TrackingPreference) {
        preference.settingsManagerDataStore = settingsManagerDataStore
        preference.trackingManager = trackingManager
    }

    // Both start-up error dialogs get only appInitializationManager, the same instance the
    // activity and the splash fragment hold.
    override fun inject(fragment: AppInitializationErrorDialogFragment) {
        fragment.appInitializationManager = appInitializationManager
    }

    override fun inject(fragment: AppStatusErrorDialogFragment) {
        fragment.appInitializationManager = appInitializationManager
    }

    // The only dialog here that gets appStatusManager directly rather than through
    // appInitializationManager.
    override fun inject(fragment: UpdateRequiredDialogFragment) {
        fragment.appStatusManager = appStatusManager
        fragment.appConfigurationManager = appConfigManager
    }

    /** Held here: SharedPreferences keeps its listeners only weakly. */
    private val trackingSwitchListener = android.content.SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == application.getString(com.raltalor.purple.android.R.string.settings_tracking_key)) {
            // Changes to any other key in the same preferences file are ignored.
            updateTracking()
        }
    }

    /**
     * Tracking is on while the settings switch is (on by default) and, where a consent platform
     * asks for consent, the app's vendor has it.
     */
    private fun updateTracking() {
        // The vendor id is read from resources on each call, so only the consent status itself is
        // fetched live.
        val vendorId = application.getString(com.raltalor.purple.android.R.string.vendor_id)
        // With the switch off the result is false, whatever the consent. With the switch unset it
        // counts as on. When consent is not required, the || stops before
        // consentManagementPlatform, so the platform is never created for this check. When consent
        // is required, any status other than GRANTED turns tracking off.
        trackingManager.isEnabled = settingsManager.getBoolean(com.raltalor.purple.android.R.string.settings_tracking_key, true) &&
            (!consentManagementPlatformFactory.isConsentRequired() ||
                consentManagementPlatform.getConsentStatus(vendorId) == com.raltalor.purple.android.consent.ConsentStatus.GRANTED)
    }

    // Property initializers and init blocks run in the order they are written, so everything this
    // block and updateTracking use, including trackingSwitchListener, must stay declared above it.
    init {
        updateTracking()
        // Listens on the file named SettingsManager.NAME, so only writes to that file reach
        // trackingSwitchListener.
        application.getSharedPreferences(SettingsManager.NAME, android.content.Context.MODE_PRIVATE)
            .registerOnSharedPreferenceChangeListener(trackingSwitchListener)
        // Consent changes are collected only when consent is required. The collection runs in
        // appScope, so each update runs on the main thread for as long as the scope lives.
        if (consentManagementPlatformFactory.isConsentRequired()) {
            consentManagementPlatform.consentChanges().onEach { updateTracking() }.launchIn(appScope)
        }
    }

    /** The presenters the app shows issues with; none is built in yet. */
    val presenterManager = PresenterManager(emptyList())

    // Gets presenterManager, which is built with an empty list.
    override fun inject(fragment: AppInfoFragment) {
        injectTracking(fragment)
        fragment.kioskContext = kioskContext
        fragment.presenterManager = presenterManager
        fragment.appMenuManager = appMenuManager
    }

    /** Tells its listeners of pushes; the push listener shows them as notifications. */
    val pushManager by lazy { PurplePushManager().apply { addListener(PurplePushListener(application)) } }

    /** Started with the options the app ships; it adds the push token to the pages' metadata. */
    val firebaseService = DefaultFirebaseService(application).apply {
        // Runs while the component is constructed, that is, during PurpleApplication.onCreate,
        // before any activity exists.
        ensureInitialized()
        registerWith(metadataManager)
    }

    val installReferrerService by lazy { AndroidInstallReferrerServiceFactory.newInstance(application) }

    // Not an override, so a caller needs a PurpleApplicationComponent, not just an AppComponent,
    // to inject the push service; reading pushManager here creates it with its notification
    // listener.
    fun inject(service: FcmIntentService) {
        service.pushManager = pushManager
    }

    // The first WebFragment injection builds purpleWebViewContext and, through it, most of the
    // lazy graph: entitlements, catalog, consent and issue content.
    override fun inject(fragment: WebFragment) {
        injectTracking(fragment)
        fragment.kioskContext = kioskContext
        fragment.purpleWebViewContext = purpleWebViewContext
        fragment.issueContentManager = issueContentManager
    }

    /** The services the kiosk pages reach through the web views' JavaScript interfaces. */
    val purpleWebViewContext by lazy {
        // Most arguments are the shared singletons. AccountService, DownloadableIssueService,
        // KioskPurchasesManager, SubscriptionCodesManager and AuthHelper are new instances made
        // just for this context.
        PurpleWebViewContext(
            AccountService(), actionUrlManager, resourcesManager, connectivityService, consentManagementPlatform,
            dispatcherProvider, DownloadableIssueService(contentDatabase), entitlementManager, catalogRepository,
            issueCleanupManager, issueContentManager, kioskContext, KioskPurchasesManager(), metadataManager,
            SubscriptionCodesManager(), trackingManager, sharingManager, AuthHelper(actionUrlManager), appScope,
        )
    }

    // Reading consentManagementPlatform here creates it even when the factory says no consent is
    // required.
    override fun inject(fragment: ConsentManagementFragment) {
        injectTracking(fragment)
        fragment.consentManagementPlatform = consentManagementPlatform
    }

    // The splash, info, web and consent fragments all receive trackingManager through this one
    // helper.
    private fun injectTracking(fragment: TrackedFragment) {
        TrackingMembersInjector.injectTrackingManager(fragment, trackingManager)
    }

    /** The app's process lifecycle, which the web views' timers follow. */
    val appLifecycleManager by lazy { lifecycle.AppLifecycleManager(androidx.lifecycle.ProcessLifecycleOwner.get()) }

    /** The engine configuration every page starts from; each page adds its own settings to it. */
    val storytellingConfig: com.raltalor.purple.storytellingengine.android.StorytellingConfig =
        com.raltalor.purple.storytellingengine.android.StorytellingConfig.builder().build()

    // Every storytelling fragment shares the same config and metadataManager instances.
    override fun inject(fragment: com.raltalor.purple.android.presenter.storytelling.PresenterStorytellingFragment) {
        fragment.storytellingConfig = storytellingConfig
        fragment.metadataManager = metadataManager
    }

    /** Where each content item was left, so that it opens there again. */
    val storytellingStateStore = presenter.StorytellingStateStore(application)

    // Each call returns a new builder, handed this whole component.
    override fun contentLoaderComponentBuilder() =
        com.raltalor.purple.android.presenter.storytelling.ContentLoaderComponent.Builder(this)

    /** The reader's bookmarks, kept across restarts. */
    val bookmarkManager by lazy { com.raltalor.purple.android.bookmarks.BookmarkManager(application) }

    /** Makes the bookmark bridge of a page's web view in the issue pager. */
    val bookmarkJavaScriptInterfaceFactory = object : com.raltalor.purple.android.ui.web.BookmarkJavaScriptInterfaceFactory {
        // Each call makes a new bridge for the given web view. The first call also creates
        // bookmarkManager, which loads the stored bookmarks.
        override fun createBookmarkInterface(webView: android.webkit.WebView, issuePagesPager: pager.IssuePagesPager) =
            com.raltalor.purple.android.ui.web.bookmark.BookmarkJavaScriptInterface(webView, dispatcherProvider, bookmarkManager, issuePagesPager)
    }
}
