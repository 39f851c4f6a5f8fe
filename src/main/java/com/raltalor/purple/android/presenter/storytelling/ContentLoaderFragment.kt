/*
 * Loads one content item through a view model keyed by its issue id and shows the matching view: a
 * progress indicator while loading, the storytelling pager as a child fragment once loaded, or an
 * error web page on failure. The injected fields are filled in attachComponent from a component
 * built out of the navigation arguments. Two collections of the view model's states run side by
 * side. The one started in onStart drives the UI on lifecycleScope and is cancelled in onStop. The
 * one started in onResume only tracks openings on a private supervisor scope, and its children are
 * cancelled in onPause and onStop. Views are dropped in clearViews, so view helpers either use
 * safe calls or requireBinding.
 */
package com.raltalor.purple.android.presenter.storytelling

import com.raltalor.purple.android.ui.PurpleBaseFragment
import presenter.ContentHost
import presenter.ContentLoaderArgs
import presenter.ContentModule
import injection.ViewModelFactory
import com.raltalor.purple.android.R.id as ViewIds
import com.raltalor.purple.android.R.color as ColorIds
import com.raltalor.purple.android.R.string as StringIds
import com.raltalor.purple.android.R.bool as BoolIds
import databinding.ContentLoaderBinding
import databinding.ErrorBinding
import issues.DownloadableIssue
import issues.IssueIds
import app.analytics.IssueContentOpenedEvent
import events.IssueOpenedEvent
import util.showFragment
import widgets.ProgressBarUtils
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.raltalor.purple.android.HasPurpleActivityComponent
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.commons.ktx.createCoroutineScope
import com.raltalor.purple.android.kiosk.IssueCleanupManager
import com.raltalor.purple.android.kiosk.IssueContentManager
import com.raltalor.purple.android.kiosk.KioskContext
import com.raltalor.purple.android.kiosk.OpenContentParams
import com.raltalor.purple.android.resources.PurpleAppResourcesManager
import com.raltalor.purple.android.tracking.TrackingManager
import com.raltalor.purple.android.ui.ActionBarConfig
import com.raltalor.purple.android.ui.ActionBarConfigOverride
import com.raltalor.purple.android.ui.web.BackPressHandler
import com.raltalor.purple.android.ui.web.DisplayMode
import com.raltalor.purple.android.ui.web.PurpleWebViewContext
import com.raltalor.purple.android.ui.web.attachContext
import com.raltalor.purple.android.ui.web.issuepager.IssuePagerJavaScriptInterface
import com.raltalor.purple.storytellingengine.android.StorytellingState
import java.util.HashMap
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Loads a content item and hosts the storytelling pager for it. While loading a progress indicator is shown,
 * loading errors are shown on an error page.
 */
class ContentLoaderFragment : PurpleBaseFragment(), ContentHost, BackPressHandler {
    companion object : logging.Logging()

    @Inject
    lateinit var issueContentManager: IssueContentManager

    @Inject
    lateinit var appResourcesManager: PurpleAppResourcesManager

    @Inject
    lateinit var purpleWebViewContext: PurpleWebViewContext

    @Inject
    lateinit var openContentParams: OpenContentParams

    private val navArgs: ContentLoaderArgs by navArgs()

    /**
     * Read lazily, because the navigation arguments are only available once the fragment has its
     * arguments.
     */
    val contentId: String by lazy { navArgs.params.id }

    /**
     * Uses the configured error URL only when its path exists among the app resources; otherwise
     * it falls back to the page bundled in the assets.
     */
    private val errorUrl: String by lazy {
        val errorUrl = resources.getString(StringIds.errorUrl)
        val path = Uri.parse(errorUrl).path
        if (appResourcesManager.exists(path ?: "")) {
            errorUrl
        } else {
            "file:///android_asset/errors/content.html"
        }
    }

    /**
     * Inflated on the first loading error and reused for later errors; null again after
     * clearViews.
     */
    private var errorBinding: ErrorBinding? = null

    /**
     * Hides progress, lazily builds the error web view, points it at the error page with an error
     * code and then reveals the error container. The reload request from the page hides the
     * container again before asking the view model to reload, so a new result can replace it.
     */
    private fun showLoadingError(loadingError: ContentLoaderFragmentViewModel.State.LoadingError) {
        logger.debug { "Error loading content: $loadingError" }

        hideProgress()

        val binding = requireBinding()

        // Inflating with attachToParent true adds the error layout to the container directly. The
        // web view is wired only here, once per view lifetime.
        val errorBinding = this.errorBinding
            ?: ErrorBinding.inflate(layoutInflater, binding.containerStorytellingError, true).also { errorBinding ->
                errorBinding.webView.run {
                    attachContext(purpleWebViewContext)
                    // The same navigateUpCallback instance is registered here so that clearViews
                    // can remove it again.
                    addBackPressHandler(navigateUpCallback)
                    addJavascriptInterface(
                        IssuePagerJavaScriptInterface(
                            webView = this,
                            backPressHandler = this@ContentLoaderFragment,
                            onReloadRequest = {
                                binding.containerStorytellingError.visibility = View.GONE
                                viewModel.reload()
                            }
                        ),
                        "_issuePager"
                    )
                }
                this.errorBinding = errorBinding
            }

        // Maps each error to the code passed to the page. Unknown carries a throwable and is
        // matched with "is", while the other cases are matched as single objects.
        val errorKey = when (loadingError) {
            ContentLoaderFragmentViewModel.State.LoadingError.Network -> "NETWORK"

            ContentLoaderFragmentViewModel.State.LoadingError.InsufficientSpace -> "INSUFFICIENT_SPACE"

            ContentLoaderFragmentViewModel.State.LoadingError.ContentNotAvailable -> "CONTENT_NOT_AVAILABLE"

            ContentLoaderFragmentViewModel.State.LoadingError.ContentCorrupt -> "CONTENT_CORRUPT"

            is ContentLoaderFragmentViewModel.State.LoadingError.Unknown -> "UNKNOWN"
        }

        // buildUpon keeps any query of errorUrl and appends the code, e.g. a Network error loads
        // the error page with errorCode=NETWORK added.
        val url = Uri.parse(errorUrl)
            .buildUpon()
            .appendQueryParameter("errorCode", errorKey)
            .build()
            .toString()

        errorBinding.webView.loadUrl(url)
        binding.containerStorytellingError.visibility = View.VISIBLE
    }

    @Inject
    lateinit var kioskContext: KioskContext

    @Inject
    lateinit var trackingManager: TrackingManager

    @Inject
    lateinit var issueCleanupManager: IssueCleanupManager

    /**
     * Set only when the pager is added. Until then, issues is empty and shareParams has no
     * entries.
     */
    private var currentIssue: DownloadableIssue? = null

    private val issueId: String by lazy { IssueIds.fromContentId(contentId) }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory<ContentLoaderFragmentViewModel>

    /**
     * The view model is stored under the issue id as key. It is created on first access, which
     * must come after injection because it needs viewModelFactory.
     */
    private val viewModel: ContentLoaderFragmentViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[issueId, ContentLoaderFragmentViewModel::class.java]
    }

    @Inject
    lateinit var storytellingFragmentFactory: StorytellingFragmentFactory

    private var binding: ContentLoaderBinding? = null

    private var pendingPageIndex: Int? = null

    /**
     * Runs on lifecycleScope, so it is not cancelled by cancelChildren in onPause or onStop. It
     * records the content opening, retains the issue for cleanup, marks the content opened and
     * then records the issue opening with the source and parameters from the open params.
     */
    private fun trackOpenIssue(issue: DownloadableIssue) {
        lifecycleScope.launch {
            trackingManager.trackEvent(
                IssueContentOpenedEvent(
                    contentId,
                    contentName
                )
            )
            // Paired with the release in onDestroy.
            issueCleanupManager.retain(IssueIds.fromContentId(contentId))
            issueContentManager.markOpened(contentId)
            val trackingConfig = openContentParams.trackingConfig
            trackingManager.trackEvent(
                IssueOpenedEvent(
                    source = trackingConfig.source,
                    issue = issue,
                    comment = trackingConfig.parameters
                )
            )
        }
    }

    /**
     * Kept as a field so that the identical handler instance can be removed from the web view in
     * clearViews.
     */
    private val navigateUpCallback = BackPressHandler {
        navigateUp()
    }

    /**
     * Assigned in attachComponent; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var contentName: String

    lateinit var contentLoaderComponent: StorytellingComponent
        private set

    /**
     * Fails with IllegalStateException when the context does not implement
     * HasPurpleActivityComponent. The component receives the content id, the name and the issue id
     * derived from the navigation arguments, and then injects this fragment.
     */
    override fun attachComponent(context: Context) {
        contentName = navArgs.params.name

        check(context is HasPurpleActivityComponent) {
            "context is not HasPurpleActivityComponent"
        }
        val appComponent = context.purpleActivityComponent
        contentLoaderComponent = appComponent
            .contentLoaderComponentBuilder()
            .setContentPresenterName("KioskContentPresenter")
            .setOpenContentParams(navArgs.params)
            .setModule(ContentModule(contentId, contentName))
            .setIssueId(IssueIds.fromContentId(contentId))
            .build()
        injectInto(contentLoaderComponent)
    }

    fun injectInto(contentLoaderComponent: StorytellingComponent) {
        contentLoaderComponent.injectContentLoader(this)
    }

    /**
     * Falls back to a default ActionBarConfig while the child back stack has entries.
     */
    override fun getActionBarConfig(): ActionBarConfig = currentActionBarConfig ?: ActionBarConfig()

    /**
     * Null while an overlay is on the child back stack. Otherwise, phones (tabletLayout false) get
     * a centered logo and a back button, and lockAppMenu comes from the optional argument
     * override, with false when absent. requireArguments throws if the fragment has no arguments.
     */
    private val currentActionBarConfig: ActionBarConfig?
        get() {
            if (childFragmentManager.backStackEntryCount > 0) {
                return null
            }
            val override = requireArguments().getParcelable<ActionBarConfigOverride>("config_action_bar_override")
            val tabletLayout = resources.getBoolean(BoolIds.tabletLayout)
            return ActionBarConfig(
                centeredActionBarLogo = !tabletLayout,
                actionBarTitle = null,
                lockAppMenu = override?.lockAppMenu ?: false,
                showActionBarBackButton = !tabletLayout
            )
        }

    override val displayMode: DisplayMode
        get() {
            val actionBarConfig = currentActionBarConfig
            // MODAL only when the app menu is locked; a null config, as with a non-empty back
            // stack, gives EMBEDDED.
            return if (actionBarConfig?.lockAppMenu == true) DisplayMode.MODAL else DisplayMode.EMBEDDED
        }

    override val issues: List<DownloadableIssue>
        get() = currentIssue?.let { listOf(it) } ?: emptyList()

    /**
     * Built fresh on each read. The pager's tracking dimensions are added after PUBLICATION_NAME
     * and can overwrite it. SHARE_NAME is written last, so its placeholder template always wins.
     */
    override val shareParams: Map<String, String>
        get() {
            val params = HashMap<String, String>()
            val issue = currentIssue ?: return params
            params["PUBLICATION_NAME"] = issue.publication.name
            val fragment = childFragmentManager.findFragmentById(ViewIds.contentContainer)
            if (fragment is IssuePagerFragment) {
                params.putAll(fragment.getCustomTrackingDimensions())
            }
            params["SHARE_NAME"] = "{{PUBLICATION_NAME}} - {{CONTENT_NAME}}"
            return params
        }

    override val isBackInterceptEnabled: Boolean
        get() = currentActionBarConfig?.showActionBar ?: true

    /**
     * Does nothing once detached. Child entries such as overlays are popped one at a time before
     * the fragment itself navigates up.
     */
    override fun onBackPressed() {
        if (!isAdded) {
            return
        }
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
        } else {
            findNavController().navigateUp()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is kept for requireBinding and the progress helpers until clearViews.
        return ContentLoaderBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    /**
     * The progress indicator starts visible; the state collection hides it on Loaded or
     * LoadingError.
     */
    override fun setupView(view: View, savedInstanceState: Bundle?) {
        super.setupView(view, savedInstanceState)

        val binding = requireBinding()

        binding.progress.run {
            containerProgress.visibility = View.VISIBLE
            ProgressBarUtils.tint(indicator, ColorIds.progressTint)
        }
    }

    /**
     * A supervisor job keeps one failing child from cancelling the others. cancelChildren in
     * onPause and onStop leaves the scope reusable for the next onResume; only onDestroy cancels
     * it for good.
     */
    private val job = SupervisorJob()

    private val scope = createCoroutineScope(job, Dispatchers.Main)

    private fun hideProgress() {
        binding?.progress?.containerProgress?.visibility = View.GONE
    }

    /**
     * Progress is hidden even when the pager already exists, so a repeated Loaded state only hides
     * the indicator. isStateSaved guards against committing after onSaveInstanceState, which would
     * throw.
     */
    private fun showIssuePager(downloadableIssue: DownloadableIssue, contentBundle: ContentBundle) {
        // Add the pager only once and not after the state has been saved
        if (childFragmentManager.findFragmentById(ViewIds.contentContainer) == null &&
            !childFragmentManager.isStateSaved
        ) {
            currentIssue = downloadableIssue

            val issueFragment =
                storytellingFragmentFactory.createIssueFragment(
                    downloadableIssue,
                    contentBundle,
                    openContentParams.initialPage
                )
            pendingPageIndex = -1
            val fragmentManager = childFragmentManager
            // Throws IllegalStateException off the main thread; the transaction is committed
            // asynchronously.
            check(Looper.getMainLooper().thread == Thread.currentThread()) {
                "Invalid usage: Can only be called from main thread"
            }
            val transaction = fragmentManager.beginTransaction()
            transaction.add(ViewIds.contentContainer, issueFragment)
            transaction.commit()
        }
        hideProgress()
    }

    private fun requireBinding(): ContentLoaderBinding {
        // Throws outside the view's lifetime, from clearViews until the next
        // onCreateView.
        return binding!!
    }

    /**
     * The interface and handler are removed before the web view is destroyed. Nulling both
     * bindings makes hideProgress and showProgress no-ops until the next onCreateView.
     */
    override fun clearViews() {
        super.clearViews()
        errorBinding?.webView?.run {
            removeBackPressHandler(navigateUpCallback)
            removeJavascriptInterface("_issuePager")
            destroy()
        }
        errorBinding = null
        binding = null
    }

    private fun navigateUp() {
        findNavController().navigateUp()
    }

    private var statesJob: Job? = null

    /**
     * Loading and Idle show progress, Loaded adds the pager, Finished leaves the screen and errors
     * show the error page. catch turns an exception from the flow into an Unknown error page.
     */
    override fun onStart() {
        super.onStart()
        statesJob = viewModel.states()
            .onEach { state ->
                when (state) {
                    ContentLoaderFragmentViewModel.State.Loading, ContentLoaderFragmentViewModel.State.Idle -> {
                        showProgress()
                    }

                    is ContentLoaderFragmentViewModel.State.Loaded -> showIssuePager(state.issue, state.bundle)

                    is ContentLoaderFragmentViewModel.State.Finished -> {
                        navigateUp()
                    }

                    is ContentLoaderFragmentViewModel.State.LoadingError -> showLoadingError(state)
                }
            }
            .catch { showUnexpectedError(it) }
            .launchIn(lifecycleScope)
    }

    private fun showProgress() {
        binding?.progress?.containerProgress?.visibility = View.VISIBLE
    }

    /**
     * Releases the issue retained in trackOpenIssue. The scope is cancelled first, so no tracking
     * child runs afterwards.
     */
    override fun onDestroy() {
        scope.cancel()

        issueCleanupManager.release(IssueIds.fromContentId(contentId))

        super.onDestroy()
    }

    /**
     * Only Loaded states matter here, and they trigger tracking. The collection runs on scope, so
     * pausing stops it.
     */
    override fun onResume() {
        super.onResume()
        setMenuVisibility(true)

        viewModel.states()
            .onEach { state ->
                if (state is ContentLoaderFragmentViewModel.State.Loaded) {
                    trackOpenIssue(state.issue)
                }
            }
            .catch { showUnexpectedError(it) }
            .launchIn(scope)
    }

    override fun onPause() {
        // Stops the tracking collection started in onResume before the fragment pauses.
        job.cancelChildren()
        super.onPause()
    }

    /**
     * Wraps a throwable from either collection into an Unknown error so it uses the normal error
     * page.
     */
    private fun showUnexpectedError(throwable: Throwable) {
        showLoadingError(ContentLoaderFragmentViewModel.State.LoadingError.Unknown(throwable))
    }

    /**
     * Stops both collections, then saves the pager's storytelling state into the view model. This
     * happens before super.onStop while the child fragment is still present.
     */
    override fun onStop() {
        job.cancelChildren()
        // The states are handled while started only: onStart collects them again.
        statesJob?.cancel()

        // Preview content never has its storytelling state saved.
        val isPreview: Boolean = navArgs.params.isPreview

        val fragment = childFragmentManager.findFragmentById(ViewIds.contentContainer)
        if (fragment is IssuePagerFragment && !isPreview) {
            val storytellingState: StorytellingState = fragment.createStorytellingState()
            viewModel.saveStorytellingState(storytellingState)
        }
        super.onStop()
    }

    override fun showChildFragment(fragment: Fragment) {
        // Dialogs are shown on the child manager, tagged with their class's simple name, and they
        // bypass the overlay container.
        if (fragment is DialogFragment) {
            fragment.show(childFragmentManager, fragment.javaClass.simpleName)
            return
        }
        // Other fragments replace the overlay container under IssuePagerFragment.externalFragmentTag,
        // which popPagerFragment pops back to.
        childFragmentManager.showFragment(
            fragment,
            ViewIds.overlayContainer,
            replace = true,
            IssuePagerFragment.externalFragmentTag
        )
    }

    /**
     * Pops every entry back to and including the external fragment tag. popBackStackImmediate
     * throws IllegalStateException when the manager's state is already saved or it is executing
     * transactions; that exception is swallowed, so the call then does nothing.
     */
    fun popPagerFragment() {
        val hasBackstack: Boolean = childFragmentManager.backStackEntryCount > 0
        if (hasBackstack) {
            try {
                childFragmentManager.popBackStackImmediate(
                    IssuePagerFragment.externalFragmentTag,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            } catch (_: IllegalStateException) {
                // ignored
            }
        }
    }
}
