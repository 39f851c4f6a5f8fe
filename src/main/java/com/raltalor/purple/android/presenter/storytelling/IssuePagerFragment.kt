/*
 * Shows one issue's content as a swipeable pager of storytelling pages; pages flagged as excluded
 * from paging open instead in a separate container above the pager. After injection in
 * attachComponent and adapter creation in onCreate, setupView collects the view model's issue
 * state, and a Loaded state flows through setTocConfiguration and setIssue into showPage, which
 * picks the start page. Action URLs, storytelling actions, menu taps and table-of-contents results
 * all end in showPage, the web destination, the share sheet or the view model's bookmark update.
 * Which of the two containers holds the current page is shared state that getCurrentContent,
 * storeAppState and the menu updates all read.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.print.PrintAttributes
import android.print.PrintManager
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager.widget.ViewPager
import app.NavGraphDirections
import com.raltalor.purple.android.R
import com.raltalor.purple.android.ui.ActionBarConfig
import com.raltalor.purple.android.ui.PurpleBaseFragment
import com.raltalor.purple.android.AppChrome
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlHandler
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.actionurls.DynamicResourcesActionUrlParser
import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.commons.bundle.ContentBundleUtils
import com.raltalor.purple.android.commons.ktx.createCoroutineScope
import com.raltalor.purple.android.commons.utils.ActivityUtils
import com.raltalor.purple.android.kiosk.OpenContentParams
import com.raltalor.purple.android.kiosk.purple.model.TocStyle
import com.raltalor.purple.android.lifecycle.launchOnViewLifecycle
import com.raltalor.purple.android.presenter.ContentPresenter
import com.raltalor.purple.android.presenter.storytelling.sharing.MultiPageShareDialogFragment
import com.raltalor.purple.android.presenter.storytelling.sharing.SharingManager
import com.raltalor.purple.android.tracking.TrackingManager
import com.raltalor.purple.android.ui.web.DisplayMode
import com.raltalor.purple.android.ui.web.IssueContentRequestHandler
import com.raltalor.purple.android.ui.web.parseAs
import com.raltalor.purple.android.ui.web.WebFragment
import com.raltalor.purple.android.ui.web.WebFragmentArgs
import com.raltalor.purple.android.web.WebFragmentContext
import com.raltalor.purple.storytellingengine.android.StorytellingState
import com.raltalor.purple.storytellingengine.android.widget.action.STAction
import com.raltalor.purple.storytellingengine.android.widget.action.STExecuteActionUrlAction
import com.raltalor.purple.storytellingengine.android.widget.action.STJumpToPageAction
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenActionUrlAction
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenFileAction
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenWebUrlAction
import com.raltalor.purple.storytellingengine.android.widget.stage.JumpToElementAlignment
import databinding.FragmentIssuePagerBinding
import drawables.DrawableUtils
import app.analytics.ContentUrlOpenedEvent
import events.ContentOpenedEvent
import events.ContentViewEvent
import events.CustomMetricEvent
import events.IssueOpenedEvent
import events.IssueSharedEvent
import events.PageSelectedEvent
import events.PreviewTocOpenedEvent
import events.TocOpenedEvent
import files.IssueBundles
import files.IssueFileProvider
import issue.BaseIssue
import issue.ContentId
import issues.IssueIds
import java.io.IOException
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern
import javax.inject.Inject
import javax.inject.Provider
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logging
import pager.ContentPresenterHost
import pager.CurrentPageProvider
import presenter.StorytellingListener
import pager.IssuePagerConfiguration
import pager.IssuePagerModule
import pager.IssuePagesPager
import pager.JumpToElementInfo
import pager.PageCustomData
import pager.ShareHost
import injection.ViewModelFactory
import patterns.ActionUrlPatterns
import presenter.PresenterContext
import presenter.TrackingDimensionsProvider
import provider.PurpleContentProvider
import screens.ContentScreenView
import screens.IssueResumedScreenView
import screens.IssueScreenView
import screens.PageScreenView
import screens.TocScreenView
import share.ShareIntents
import toc.TableOfContentsPopup
import toc.TocConfiguration
import uri.UriUtils
import utils.DisplayUtils
import utils.FragmentUtils
import widgets.ProgressBarUtils

/**
 * Acts as the pager's page-change listener, as the child back stack listener and as an action URL
 * handler while started. It also answers host queries for the current issue, the current content
 * and a screenshot.
 */
class IssuePagerFragment :
    PurpleBaseFragment(R.layout.fragment_issue_pager),
    ShareHost,
    ViewPager.OnPageChangeListener,
    StorytellingListener,
    FragmentManager.OnBackStackChangedListener,
    ActionUrlHandler,
    ContentPresenterHost,
    CurrentPageProvider,
    IssuePagesPager {
    /**
     * Extending Logging supplies the `logger` used by every method below.
     */
    companion object : Logging() {
        private const val EXTERNAL_FRAGMENT_TAG = "EXTERNAL_FRAGMENT"

        val externalFragmentTag: String get() = EXTERNAL_FRAGMENT_TAG

        /**
         * Packs the issue fields into the argument bundle. The lazy properties below read
         * ARG_CONTENT_ID, ARG_CONTENT_NAME and ARG_CONTENT_BUNDLE, attachComponent hands the whole
         * bundle to IssuePagerModule, and setIssue reads "initial_page".
         */
        fun newInstance(
            baseIssue: BaseIssue,
            contentBundle: ContentBundle,
            disableTocMenuButton: Boolean,
            tocStyle: TocStyle,
            tocPageLabelsEnabled: Boolean,
            contentShareIconDisabled: Boolean,
            initialPage: OpenContentParams.InitialPageInfo?
        ): IssuePagerFragment {
            val fragment = IssuePagerFragment()
            val arguments = Bundle()
            arguments.putString("ARG_ISSUE_ID", baseIssue.id)
            arguments.putString("ARG_CONTENT_ID", baseIssue.contentId)
            arguments.putString("ARG_CONTENT_NAME", baseIssue.name)
            arguments.putInt("ARG_CONTENT_VERSION", baseIssue.version)
            arguments.putParcelable("ARG_CONTENT_BUNDLE", contentBundle)
            arguments.putBoolean("ARG_DISABLE_TOC_BUTTON", disableTocMenuButton)
            // The style is stored as its ordinal, so reordering the TocStyle constants changes how
            // bundles that are already stored are read.
            arguments.putInt("ARG_TOC_STYLE", tocStyle.ordinal)
            arguments.putBoolean("ARG_TOC_PAGE_LABELS_ENABLED", tocPageLabelsEnabled)
            arguments.putBoolean("ARG_PREVIEW", baseIssue.isPreview)
            arguments.putString("ARG_ISSUE_ALIAS", baseIssue.alias)
            arguments.putString("ARG_PUBLICATION_ID", baseIssue.publication.id)
            arguments.putBoolean("ARG_CONTENT_SHARE_ICON_DISABLED", contentShareIconDisabled)
            // The key is written only when a start page was requested; setIssue reads it back as
            // nullable and falls back to stored or saved state.
            if (initialPage != null) {
                arguments.putParcelable("initial_page", initialPage)
            }
            fragment.arguments = arguments
            return fragment
        }
    }

    @Inject
    lateinit var actionUrlManager: ActionUrlManager

    @Inject
    lateinit var presenterContext: PresenterContext

    @Inject
    lateinit var sharingManager: SharingManager

    /**
     * A fresh provider is obtained with get() each time the table of contents popup opens or a
     * print file is resolved.
     */
    @Inject
    lateinit var purpleContentProviderProvider: Provider<PurpleContentProvider>

    @Inject
    lateinit var storytellingFragmentFactory: StorytellingFragmentFactory

    @Inject
    lateinit var trackingManager: TrackingManager

    /**
     * Supplies the content bundle, the sharing and bookmark flags and the preview flag that most
     * of the decisions below read.
     */
    @Inject
    lateinit var issuePagerConfiguration: IssuePagerConfiguration

    @Inject
    lateinit var viewModelFactory: ViewModelFactory<IssuePagerFragmentViewModel>

    // region Menu items
    private var tocMenuItem: MenuItem? = null
    /**
     * Each menu item field stays null until onCreateOptionsMenu, so the update methods do nothing
     * before a menu exists.
     */
    private var bookmarkMenuItem: MenuItem? = null
    private var shareMenuItem: MenuItem? = null
    private var printMenuItem: MenuItem? = null

    // endregion
    private var pagerAdapter: StorytellingPagerAdapter? = null

    @Inject
    lateinit var openContentParams: OpenContentParams

    /**
     * Built in attachComponent from the parent ContentLoaderFragment's builder; the setter is
     * private so only that method replaces it.
     */
    override lateinit var issuePagerFragmentComponent: StorytellingInjector
        private set
    /**
     * At most one popup is kept; showTocDialog dismisses the old one first, and the popup's
     * dismiss listener clears this field.
     */
    private var tocPopup: TableOfContentsPopup? = null
    /**
     * Set when the issue finishes loading; getTocPopupSize calls checkNotNull on it, so the popup
     * can't be sized before then.
     */
    private var tocConfiguration: TocConfiguration? = null
    /**
     * Non-null only from setupView to clearViews; binding() asserts that it is set, while the
     * safe-call readers tolerate null.
     */
    private var binding: FragmentIssuePagerBinding? = null

    /**
     * Read lazily from the arguments and throws IllegalArgumentException if the key is missing. It
     * also keys the view model and the stored storytelling state.
     */
    private val contentId by lazy {
        requireArguments().getString("ARG_CONTENT_ID") ?: throw IllegalArgumentException("No content id")
    }

    private val contentName by lazy {
        requireArguments().getString("ARG_CONTENT_NAME") ?: throw IllegalArgumentException("No content name")
    }

    /**
     * The bundle's index drives page lookups for the table of contents, getCurrentContent and the
     * tracking dimensions.
     */
    private val contentBundle: ContentBundle by lazy {
        requireArguments().getParcelable<ContentBundle>("ARG_CONTENT_BUNDLE")
            ?: throw IllegalArgumentException("No content bundle")
    }

    /**
     * The view model is keyed by contentId, so each content gets its own instance within this
     * fragment's store.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            viewModelFactory
        )[contentId, IssuePagerFragmentViewModel::class.java]
    }

    /**
     * A SupervisorJob, so a failed bookmark collector doesn't cancel its siblings. Its children
     * are cancelled in onPrepareOptionsMenu, clearViews and onDestroyOptionsMenu, and the whole
     * scope is cancelled in onDestroy.
     */
    private val job = SupervisorJob()
    private val scope: CoroutineScope = createCoroutineScope(job, Dispatchers.Main)

    /**
     * Kept from onCreate so setIssue can tell a first start from a restore once the issue has
     * loaded.
     */
    private var savedInstanceState: Bundle? = null

    /**
     * Patterns advertised to the ActionUrlManager. handleActionUrl tests them in its own order,
     * not in the order of this list.
     */
    override val supportedActionUrls: MutableStateFlow<List<Pattern>> = MutableStateFlow(
        listOf(
            ActionUrlPatterns.OPEN_PAGE_BY_ID,
            ActionUrlPatterns.OPEN_PAGE_BY_ALIAS,
            ActionUrlPatterns.OPEN_PAGE_BY_INDEX,
            ActionUrlPatterns.ADD_BOOKMARK,
            ActionUrlPatterns.SHARE_PAGE,
            ActionUrlPatterns.SHARE_ISSUE,
            ActionUrlPatterns.SHARE,
            ActionUrlPatterns.SHOW_TOC,
            ActionUrlPatterns.JUMP_TO_ELEMENT,
            ActionUrlPatterns.JUMP_TO_ISSUE_ELEMENT
        )
    )

    /**
     * Width is large when isForceLarge is set, or when the style is neither SMALL nor a LARGE
     * style that is collapsed. For example, SMALL with force unset uses the small dimension,
     * capped at the screen width. On a phone in portrait the popup fills the screen below the
     * status bar, e.g. 1080x1920 with a 63px bar gives 1080x1857. On a tablet in portrait with
     * screen height 2560, status bar 50 and action bar 112, the height is min(1664, 2398) = 1664.
     */
    private fun getTocPopupSize(): TableOfContentsPopup.Size {
        val displayMetrics = resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels
        var actionBarHeight = 0
        var statusBarHeight = 0
        val activity = activity
        // The toolbar's y on screen stands in for the status bar height, since everything above
        // the toolbar is treated as the status bar.
        if (activity is AppChrome) {
            val toolbar = activity.getToolbar()
            if (toolbar != null) {
                val toolBarPosition = IntArray(2)
                toolbar.getLocationOnScreen(toolBarPosition)
                statusBarHeight = toolBarPosition[1]
                actionBarHeight = toolbar.height
            }
        }
        // Falls back to the system status bar dimension only when the toolbar gave 0 and the
        // fullscreen flag is set; `and` binds tighter than `==` here, so the flag is masked first.
        if (statusBarHeight == 0 && requireActivity().window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN == View.SYSTEM_UI_FLAG_FULLSCREEN) {
            statusBarHeight = getStatusBarHeight()
        }
        val orientation = resources.configuration.orientation
        val config = checkNotNull(tocConfiguration)
        val tocStyle = config.tocStyle
        val expanded = config.isExpanded
        val force = config.isForceLarge
        val width =
            if ((tocStyle != TocStyle.SMALL) && (tocStyle != TocStyle.LARGE || expanded) || force) {
                Math.min(screenWidth, resources.getDimensionPixelSize(R.dimen.toc_popup_width_large))
            } else {
                Math.min(screenWidth, resources.getDimensionPixelSize(R.dimen.toc_popup_width_small))
            }
        return if (DisplayUtils.isPhone(context)) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                TableOfContentsPopup.Size(screenWidth, screenHeight - statusBarHeight)
            } else {
                TableOfContentsPopup.Size(width, screenHeight - statusBarHeight)
            }
        } else {
            val dimension =
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Math.min(
                        (screenHeight * 65) / 100,
                        screenHeight - statusBarHeight - actionBarHeight
                    )
                } else {
                    screenHeight - statusBarHeight - actionBarHeight
                }
            TableOfContentsPopup.Size(width, dimension)
        }
    }

    /**
     * Right-aligns the popup: with screen width 1600 and popup width 600, x is 1000. The y value
     * sits just below the toolbar, using window coordinates; without a toolbar it is 0.
     */
    private fun getTocPopupPosition(size: TableOfContentsPopup.Size): TableOfContentsPopup.Position {
        val activity = requireActivity()
        val screenWidth = resources.displayMetrics.widthPixels
        if (DisplayUtils.hasToolbar(activity)) {
            // Relies on hasToolbar being true only for AppChrome activities; the cast throws for
            // any other activity.
            val toolbar = (activity as AppChrome).getToolbar()
            val location = intArrayOf(0, 0)
            var dy = 0
            if (toolbar != null) {
                toolbar.getLocationInWindow(location)
                dy = toolbar.height
            }
            val x = screenWidth - size.width
            val y = location[1] + dy
            return TableOfContentsPopup.Position(x, y)
        } else {
            val x = screenWidth - size.width
            val y = 0
            return TableOfContentsPopup.Position(x, y)
        }
    }

    /**
     * With multi-page sharing on, a bundle that has one page which is also sharable shares that
     * page, and any other bundle with at least one sharable page opens the multi-page dialog. For
     * example, 10 pages with 3 sharable opens the dialog, and 0 sharable shares the issue. Without
     * multi-page sharing, the current page is shared if it has sharing data, else the issue.
     */
    private fun shareContentOrIssue(issue: BaseIssue, currentContent: Content) {
        val configuration = viewModel.config
        val sharingEnabled = configuration.isSharingEnabled
        if (sharingEnabled && configuration.isMultiPageSharingEnabled) {
            val bundle = configuration.contentBundle
            val index = bundle.index
            val pageCount = bundle.index.contents.size
            val sharablePageCount = index.contents.filter { it.sharing != null }.size
            if (pageCount == 1 && sharablePageCount == 1) {
                // The alias "." means "the content passed in", so this shares the current page
                // without an alias lookup.
                shareContentIfSharable(currentContent, ".")
                return
            }
            if (sharablePageCount > 0) {
                shareMultiplePages(currentContent)
                return
            }
            shareIssue(issue)
            return
        }
        if (sharingEnabled && shareContentIfSharable(currentContent, ".")) {
            return
        }
        shareIssue(issue)
    }

    /**
     * An excluded page in the overlay container takes priority; otherwise the pager's selected
     * entry is used, whose first element is the page fragment and may be null.
     */
    private fun scrollToElementInPage(elementId: String, jumpToElementAlignment: JumpToElementAlignment) {
        val storytellingFragment = childFragmentManager.findFragmentById(R.id.excluded_page_container)
        if (storytellingFragment is StorytellingFragment) {
            storytellingFragment.jumpToElement(elementId, jumpToElementAlignment)
        } else {
            pagerAdapter?.selectedFragment?.also { page ->
                page.first?.jumpToElement(elementId, jumpToElementAlignment)
            }
        }
    }

    /**
     * Looks the id up in the configuration's bundle; an unknown id is only logged and nothing
     * changes.
     */
    private fun jumpToPage(pageId: String) {
        val index = issuePagerConfiguration.contentBundle.index
        val content = index.findContentById(pageId)
        if (content == null) {
            logger.debug { "Could not find page with id $pageId" }
            return
        }
        openPage(content)
    }

    private fun showPages() {
        binding().progressPagesLoading.visibility = View.GONE
        binding().pagerStorytellingPages.visibility = View.VISIBLE
    }

    /**
     * Records the content id and the current page's pageIndex. An excluded page wins over the
     * pager, and a missing content there is stored as 0.
     */
    private fun storeAppState(outState: StorytellingState) {
        outState.putString("STATE_CONTENT_ID", contentId)
        val storytellingFragment = childFragmentManager.findFragmentById(R.id.excluded_page_container)
        if (storytellingFragment is StorytellingFragment) {
            val page = storytellingFragment.content
            outState.putLong("STATE_CURRENT_PAGE", (page?.pageIndex ?: 0).toLong())
            return
        }
        // no excluded page is displayed, so the current page of the pager is stored
        val contents = pagerAdapter?.contents
        if (contents != null) {
            val position = binding?.pagerStorytellingPages?.currentItem
            // The bounds check leaves STATE_CURRENT_PAGE unset when the pager position is past the
            // adapter's contents, e.g. position 3 with 3 contents.
            if (position != null && contents.size > position) {
                outState.putLong("STATE_CURRENT_PAGE", contents[position].pageIndex.toLong())
            }
        }
    }

    /**
     * Caps this fragment's lifecycle through the parent manager: STARTED while an excluded page
     * covers the pager, RESUMED when the pager is back in view. commit() is asynchronous, so the
     * cap applies on the parent's next pass.
     */
    private fun setPagerVisibility(visible: Boolean) {
        val fragmentManager = parentFragmentManager
        check(Looper.getMainLooper().thread == Thread.currentThread()) {
            "Invalid usage: Can only be called from main thread"
        }
        val transaction = fragmentManager.beginTransaction()
        transaction.setMaxLifecycle(
            this@IssuePagerFragment,
            if (visible) Lifecycle.State.RESUMED else Lifecycle.State.STARTED
        )
        transaction.commit()
    }

    /**
     * Excluded pages are swapped into the overlay container, while paged pages clear the overlay
     * and move the pager. A jump target is either applied at once or handed to the page that is
     * about to become current.
     */
    private fun showPage(page: Content, addToBackStack: Boolean, jumpToElementInfo: JumpToElementInfo? = null) {
        val fragmentManager = childFragmentManager
        val adapter = checkNotNull(pagerAdapter)

        if (page.isExcludeFromPaging) {
            val existingFragment = fragmentManager.findFragmentById(R.id.excluded_page_container)
            // Re-opening the excluded page already on screen only scrolls to the element, with no
            // new transaction or back stack entry.
            if (existingFragment is StorytellingFragment && existingFragment.content?.id == page.id) {
                if (jumpToElementInfo != null) {
                    existingFragment.jumpToElement(jumpToElementInfo.elementId, jumpToElementInfo.alignment)
                }
                return
            }

            val arguments = StorytellingFragment.ConfigArguments().apply {
                setContent(page)
                backgroundColor =
                    ContextCompat.getColor(requireContext(), R.color.storytelling_background)

                previewContent = issuePagerConfiguration.isPreview
            }
            val fragment = storytellingFragmentFactory.createStorytellingFragment(arguments)
            if (jumpToElementInfo != null) {
                fragment.jumpToElement(jumpToElementInfo.elementId, jumpToElementInfo.alignment)
            }
            check(Looper.getMainLooper().thread == Thread.currentThread()) {
                "Invalid usage: Can only be called from main thread"
            }
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.excluded_page_container, fragment)
            if (addToBackStack) {
                transaction.addToBackStack("EXCLUDED_PAGE")
            }
            transaction.commit()
            // Running pending transactions now puts the new fragment in the container before the
            // lifecycle cap is lowered, and before any getCurrentContent call that follows.
            fragmentManager.executePendingTransactions()
            setPagerVisibility(visible = false)
        } else {
            // indexOf compares against the adapter's paged contents and gives -1 when the page
            // isn't among them.
            val position = adapter.contents.indexOf(page)
            // Returning to a paged page discards every excluded page on the child back stack.
            if (fragmentManager.backStackEntryCount > 0) {
                FragmentUtils.clearBackStack(fragmentManager)
            }
            // remove current fragment if user navigates from an excluded page back to paged pages
            val currentFragment = fragmentManager.findFragmentById(R.id.excluded_page_container)
            if (currentFragment != null) {
                fragmentManager.beginTransaction().remove(currentFragment).commitNow()
            }
            val pager = binding().pagerStorytellingPages
            // Walks up the ancestors to the nearest ContentLoaderFragment, since the direct parent
            // may be a different fragment.
            var contentLoader = parentFragment
            while (contentLoader != null && contentLoader !is ContentLoaderFragment) {
                contentLoader = contentLoader.parentFragment
            }
            (contentLoader as? ContentLoaderFragment)?.popPagerFragment()
            // When the pager is already on the target position it reports no new selection, so the
            // jump is applied directly and the pager is resumed here. Otherwise the jump is stored
            // with the adapter before the pager moves.
            if (pager.currentItem == position) {
                if (jumpToElementInfo != null) {
                    adapter.selectedFragment?.first
                        ?.jumpToElement(jumpToElementInfo.elementId, jumpToElementInfo.alignment)
                }
                setPagerVisibility(visible = true)
            } else {
                if (jumpToElementInfo != null) {
                    adapter.setPendingPage(position, jumpToElementInfo)
                }
                pager.currentItem = position
            }
        }
    }

    private fun openPage(page: Content) {
        // addToBackStack matters only for excluded pages, so Back leaves the overlay and returns
        // to the pager.
        showPage(page, addToBackStack = true, null)
    }

    private fun openPageWithElement(page: Content, jumpToElementInfo: JumpToElementInfo?) {
        showPage(page, addToBackStack = true, jumpToElementInfo)
    }

    /**
     * The read grant lets the receiving app open content URIs, such as those built by
     * IssueFileProvider; if no activity can handle the URI, the error is only logged.
     */
    private fun openExternalUrl(url: Uri) {
        try {
            val i = Intent(Intent.ACTION_VIEW, url)
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(i)
        } catch (exception: ActivityNotFoundException) {
            logger.error(exception) { "No activity found to open url: ${exception.message}" }
        }
    }

    /**
     * Navigates to the global web destination with an issue bundle as context. It returns silently
     * when the adapter has no issue yet.
     */
    private fun openPageWithAction(
        url: Uri,
        showTitleBar: Boolean,
        showAppLogo: Boolean,
        showStatusBar: Boolean,
        showNavigation: Boolean,
        disableAppMenu: Boolean,
        allowOpenExternal: Boolean
    ) {
        val urlString = url.toString()
        val issue = pagerAdapter?.issue ?: return
        val issueBundle = IssueBundles.create(issue)
        val context = WebFragmentContext(issueBundle)
        // The generated directions take allowOpenExternal before disableAppMenu, the reverse of
        // this method's parameter order.
        val action =
            NavGraphDirections.actionGlobalWebFragment(
                urlString,
                null,
                "",
                showTitleBar,
                showAppLogo,
                showStatusBar,
                showNavigation,
                allowOpenExternal,
                disableAppMenu,
                context
            )
        NavHostFragment.findNavController(this).navigate(action)
    }

    /**
     * Starts the share sheet first and then tracks it. Any exception, including the !! below when
     * no issue is loaded, is caught and only logged.
     */
    private fun openIssueShareDialog(text: String, issueContentId: String, issueName: String) {
        try {
            val activity = requireActivity()
            val intent =
                ShareIntents.create(text, activity)
            startActivity(intent)

            val customDimensions =
                HashMap<String, String>()
            var parent: Fragment? = parentFragment
            // Finds the nearest ancestor that implements TrackingDimensionsProvider; the loop ends
            // at null when there is none.
            while (parent !is TrackingDimensionsProvider && parent != null) {
                parent = parent.parentFragment
            }
            if (parent != null) {
                customDimensions.putAll(
                    (parent as TrackingDimensionsProvider).trackingDimensions
                )
            }

            val trackingConfig = openContentParams.trackingConfig
            val issue = pagerAdapter?.issue!!
            val event =
                IssueSharedEvent(
                    issueContentId,
                    issueName,
                    issue,
                    trackingConfig.customDimensions
                )
            // Ancestor dimensions are added on top of the tracking config's with upper-cased keys,
            // e.g. "page_title" becomes "PAGE_TITLE"; Locale.ROOT keeps the result the same in
            // every locale.
            customDimensions.entries.forEach {
                val key = it.key.uppercase(Locale.ROOT)
                val value = it.value
                event.putCustomDimension(key, value)
            }
            trackingManager.trackEvent(event)
        } catch (exception: Exception) {
            logger.debug { "Could not open issue share dialog" }
        }
    }

    /**
     * The dialog is shown in the child fragment manager under its own TAG.
     */
    private fun openMultiPageShareDialog(pageId: String) {
        FragmentUtils.showDialog(childFragmentManager, MultiPageShareDialogFragment.TAG) {
            MultiPageShareDialogFragment.newInstance(pageId)
        }
    }

    private fun openPageShareDialog(sharingText: String) {
        try {
            val activity = requireActivity()
            val intent =
                ShareIntents.create(sharingText, activity)
            startActivity(intent)
        } catch (exception: Exception) {
            logger.debug { "Could not open page share dialog" }
        }
    }

    /**
     * Replaces any open popup, tracks the screen view, then sizes, places and shows a new one over
     * the activity's content view. It needs a loaded issue, because the !! below throws without
     * one.
     */
    private fun showTocDialog() {
        tocPopup?.dismiss()
        tocPopup = null

        val activeIssue = pagerAdapter?.issue!!
        val customDimensions = openContentParams
            .trackingConfig
            .customDimensions
        presenterContext.trackingManager.trackView(
            TocScreenView(
                contentId,
                contentName,
                activeIssue
            )
        )

        val activity: Activity = requireActivity()
        val size = getTocPopupSize()
        val position = getTocPopupPosition(size)
        val popup =
            TableOfContentsPopup(
                this@IssuePagerFragment.context,
                this@IssuePagerFragment,
                contentBundle,
                purpleContentProviderProvider.get(),
                tocConfiguration,
                getCurrentContent(),
                size
            )
        popup.showAtLocation(activity.findViewById<View>(android.R.id.content), Gravity.NO_GRAVITY, position.x, position.y)
        // Copies the activity's system UI flags onto the popup so that showing it keeps the
        // current fullscreen state.
        popup.contentView.systemUiVisibility = activity.window.decorView.systemUiVisibility
        popup.setOnDismissListener { tocPopup = null }

        val issueContentId = issuePagerConfiguration.contentId
        val issueContentName = issuePagerConfiguration.contentName
        // Preview issues report a separate open event; both carry the same ids and dimensions.
        if (issuePagerConfiguration.isPreview) {
            trackingManager.trackEvent(PreviewTocOpenedEvent(issueContentId, issueContentName, activeIssue, customDimensions))
        } else {
            trackingManager.trackEvent(TocOpenedEvent(issueContentId, issueContentName, activeIssue, customDimensions))
        }

        tocPopup = popup
    }

    /**
     * Returns true when it opened something. A URI with a non-web scheme returns false, so the
     * caller can pass it to the ActionUrlManager. Immersive mode hides the title bar, status bar
     * and navigation.
     */
    private fun openUrl(url: Uri, allowOpenExternally: Boolean, immersiveMode: Boolean): Boolean {
        val scheme = url.scheme
        if (!scheme.isNullOrEmpty()) {
            if (UriUtils.isWebUrl(url)) {
                openPageWithAction(
                    url = url,
                    showTitleBar = !immersiveMode,
                    showAppLogo = false,
                    showStatusBar = !immersiveMode,
                    showNavigation = !immersiveMode,
                    disableAppMenu = true,
                    allowOpenExternal = allowOpenExternally
                )
                return true
            }
            return false
        }

        // a URI without a scheme is resolved relative to the issue content
        val contentUri = IssueContentRequestHandler.buildContentUri(
            ContentId.of(contentId),
            url.toString().trimStart('/')
        )
        openPageWithAction(
            url = contentUri,
            showTitleBar = !immersiveMode,
            showAppLogo = false,
            showStatusBar = !immersiveMode,
            showNavigation = !immersiveMode,
            disableAppMenu = true,
            allowOpenExternal = allowOpenExternally
        )
        return true
    }

    /**
     * Blank URLs are ignored.
     */
    private fun openInBrowser(url: String) {
        if (url.isNotBlank()) {
            ActivityUtils.openUrl(requireActivity(), url)
        }
    }

    /**
     * Invalidating the menu makes onPrepareOptionsMenu read the new current content; setIssue also
     * calls this by hand for position 0, which the pager doesn't report as a change.
     */
    override fun onPageSelected(position: Int) {
        requireActivity().invalidateOptionsMenu()
    }

    /**
     * Once scrolling settles, every storytelling child gets updateVisibleRect, the same call
     * onPageScrolled makes on each scroll step.
     */
    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // let the storytelling fragments update their visible content
            val fragments = childFragmentManager.fragments
            val visibleRect = Rect()
            for (fragment in fragments) {
                if (fragment is StorytellingFragment) {
                    fragment.updateVisibleRect(visibleRect)
                }
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val fragments = childFragmentManager.fragments
        val visibleRect = Rect()
        for (fragment in fragments) {
            if (fragment is StorytellingFragment) {
                fragment.updateVisibleRect(visibleRect)
            }
        }
    }

    /** The reader's action bar is its content loader's. */
    override fun getActionBarConfig(): ActionBarConfig = (parentFragment as ContentLoaderFragment).getActionBarConfig()

    /**
     * The content lifecycle callbacks are forwarded to the view model unchanged.
     */
    override fun onContentPaused() {
        viewModel.onContentPaused()
    }

    override fun onContentResumed() {
        viewModel.onContentResumed()
    }

    /**
     * Beyond the view model, opening the content tracks a content event and an issue event for the
     * configured issue.
     */
    override fun onContentOpened() {
        viewModel.onContentOpened()

        trackingManager.trackEvent(ContentOpenedEvent(contentId, contentName))
        trackingManager.trackEvent(IssueOpenedEvent(issuePagerConfiguration.issue))
    }

    /**
     * Matches run in a fixed order: share, share issue, page by alias, index and id, table of
     * contents, then share page, bookmark and jump to element. A matched navigation pattern
     * returns true even if no page is found. A non-numeric index returns false.
     */
    override suspend fun handleActionUrl(actionUrl: ActionUrl): Boolean {
        val uri = actionUrl.uri
        val url = uri.toString()
        val pageByIdMatcher = ActionUrlPatterns.OPEN_PAGE_BY_ID.matcher(url)
        val pageByAliasMatcher = ActionUrlPatterns.OPEN_PAGE_BY_ALIAS.matcher(url)
        val pageByIndexMatcher = ActionUrlPatterns.OPEN_PAGE_BY_INDEX.matcher(url)
        val bookmarkMatcher = ActionUrlPatterns.ADD_BOOKMARK.matcher(url)
        val sharePageMatcher = ActionUrlPatterns.SHARE_PAGE.matcher(url)
        val shareIssueMatcher = ActionUrlPatterns.SHARE_ISSUE.matcher(uri.toString())
        val shareMatcher = ActionUrlPatterns.SHARE.matcher(uri.toString())
        val bundle = issuePagerConfiguration.contentBundle
        val index = bundle.index

        // When the menu can't be shown, a share URL falls through to the later patterns instead of
        // being consumed.
        if (shareMatcher.matches() && canShowMenu()) {
            val issue = pagerAdapter?.issue
            val content = getCurrentContent()
            if (issue != null && content != null) {
                shareContentOrIssue(issue, content)
            }
            return true
        }
        if (shareIssueMatcher.matches() && issuePagerConfiguration.isSharingEnabled && canShowMenu()) {
            val issue = pagerAdapter?.issue
            if (issue != null) {
                shareIssue(issue)
            }
            return true
        }
        if (pageByAliasMatcher.matches()) {
            val content = index.findContentByAlias(pageByAliasMatcher.group(1))
            if (content != null) {
                openPage(content)
            }
            return true
        }
        if (pageByIndexMatcher.matches()) {
            val targetPageIndex = pageByIndexMatcher.group(1)?.toIntOrNull() ?: return false
            val content = index.findContentByPageIndex(targetPageIndex)
            if (content != null) {
                openPage(content)
            }
            return true
        }
        if (pageByIdMatcher.matches()) {
            val content = index.findContentById(pageByIdMatcher.group(1))
            if (content != null) {
                openPage(content)
            }
            return true
        }
        if (ActionUrlPatterns.SHOW_TOC.matcher(url).matches()) {
            // the toc only makes sense in multi-paged issues.
            val navigation = ContentBundleUtils.getNavigation(bundle)
            if (navigation != null && navigation.navigationNodes.size > 1) {
                showTocDialog()
            } else {
                logger.debug { "No ToC available for: " + issuePagerConfiguration.contentName }
            }
            return true
        }
        // A share-page URL whose page isn't sharable reaches the final return false, and bookmark
        // and jump are tested only when it doesn't match.
        if (sharePageMatcher.matches()) {
            val targetPageAlias = sharePageMatcher.group(1) ?: return false
            if (shareContentIfSharable(getCurrentContent(), targetPageAlias)) {
                return true
            }
        } else {
            if (bookmarkMatcher.matches()) {
                addBookmark()
                return true
            }
            if (handleJumpToElementAction(uri)) {
                return true
            }
        }
        return false
    }

    /**
     * Parses the target issue and an optional target page from the URL, with the element id taken
     * from the fragment. The request is refused unless the issue refers to the loaded one. With a
     * page it opens or scrolls that page; without one it opens the first page at the element.
     */
    private fun handleJumpToElementAction(url: Uri): Boolean {
        val urlString = url.toString()
        val jumpToElementMatcher = ActionUrlPatterns.JUMP_TO_ELEMENT.matcher(urlString)
        val jumpToIssueElementMatcher = ActionUrlPatterns.JUMP_TO_ISSUE_ELEMENT.matcher(urlString)

        val defaultString = ""

        val targetIssueId: String
        val targetPageId: String?

        if (jumpToElementMatcher.matches()) {
            targetIssueId = jumpToElementMatcher.group(1) ?: defaultString
            targetPageId = jumpToElementMatcher.group(2)
        } else {
            if (!jumpToIssueElementMatcher.matches()) {
                return false
            }
            targetIssueId = jumpToIssueElementMatcher.group(1) ?: defaultString
            targetPageId = null
        }

        // the target issue is addressed by alias, by "current" or by its id
        val aliasMatcher = ActionUrlPatterns.ALIAS.matcher(targetIssueId)
        // An alias target must equal the loaded issue's alias, and a null alias counts as empty.
        // Otherwise the target must be "current" or the id derived from the configured content id.
        if (aliasMatcher.matches()) {
            val targetIssueAlias = aliasMatcher.group(1)
            val issueAlias = pagerAdapter?.issue?.alias
            if (targetIssueAlias != (issueAlias ?: defaultString)) {
                return false
            }
        } else if ("current" != targetIssueId &&
            targetIssueId != IssueIds.fromContentId(issuePagerConfiguration.contentId)
        ) {
            return false
        }

        logger.trace { "Handling jump to element action: $url" }
        // For example, a URL ending in "#box?align=..." yields the element id "box"; a missing or
        // unknown alignment becomes null here.
        val elementId = url.fragment
        val jumpToElementAlignment = JumpToElementAlignment.parse(url.getQueryParameter("align"))

        if (!targetPageId.isNullOrBlank()) {
            // "current" scrolls inside the visible page without navigating, defaulting to
            // TOP_LEFT, and counts as handled even when there is no element id.
            if ("current" == targetPageId) {
                if (!elementId.isNullOrBlank()) {
                    scrollToElementInPage(elementId, jumpToElementAlignment ?: JumpToElementAlignment.TOP_LEFT)
                }
                return true
            }
            val index = issuePagerConfiguration.contentBundle.index
            val pageAliasMatcher = ActionUrlPatterns.ALIAS.matcher(targetPageId)
            val pageIndexMatcher = ActionUrlPatterns.PAGE_INDEX.matcher(targetPageId)
            // The page is addressed by URL-decoded alias, by page index or, failing both patterns,
            // by id.
            val targetPage = if (pageAliasMatcher.matches()) {
                val pageAlias = pageAliasMatcher.group(1)
                index.findContentByAlias(Uri.decode(pageAlias ?: defaultString))
            } else if (pageIndexMatcher.matches()) {
                val pageIndexString = pageIndexMatcher.group(1)
                index.findContentByPageIndex((pageIndexString ?: defaultString).toInt())
            } else {
                index.findContentById(targetPageId)
            }
            if (targetPage != null) {
                openPageWithElement(targetPage, JumpToElementInfo.create(elementId, jumpToElementAlignment))
                return true
            }
            logger.debug { "Could not find target page: $targetPageId" }
        } else {
            // Without a page, the current issue gives no target to move to, so the URL is left
            // unhandled. Any other matching issue opens page index 0 at the element.
            if ("current" == targetIssueId) {
                return false
            }
            if (!elementId.isNullOrBlank()) {
                val index = issuePagerConfiguration.contentBundle.index
                val firstPage = index.findContentByPageIndex(0)
                if (firstPage != null) {
                    openPageWithElement(firstPage, JumpToElementInfo.create(elementId, jumpToElementAlignment))
                    return true
                }
                logger.debug { "Could not find first page for target page: $targetPageId" }
            }
        }
        return false
    }

    /**
     * An excluded page in the overlay wins. Otherwise the pager position indexes the bundle's
     * contents with excluded pages filtered out; for contents [A, B excluded, C], position 1 gives
     * C. An out-of-range position returns null.
     */
    private fun getCurrentContent(): Content? {
        val storytellingFragment = childFragmentManager.findFragmentById(R.id.excluded_page_container)
        if (storytellingFragment is StorytellingFragment) {
            return storytellingFragment.content
        }
        val position = binding?.pagerStorytellingPages?.currentItem
        if (position != null) {
            val onlyPaged =
                contentBundle.index.contents.filter { !it.isExcludeFromPaging }
            if (position >= 0 && position < onlyPaged.size) {
                return onlyPaged[position]
            }
        }
        return null
    }

    override fun getContentPresenter(): ContentPresenter = presenterContext.contentPresenter

    override suspend fun fetchCurrentIssue(): BaseIssue? {
        return pagerAdapter?.issue
    }

    override suspend fun fetchCurrentContent(): Content? {
        return getCurrentContent()
    }

    /**
     * The page URL depends on the purchase result. Its display options are parsed from the URL,
     * and an embedded display mode disables the app menu; opening externally is never allowed
     * here.
     */
    override fun onPurchaseFinished(purchased: Boolean) {
        val configuration = presenterContext.configuration
        val pageInfo = Uri.parse(
            if (purchased) {
                configuration.purchaseSuccessPageUrl
            } else {
                configuration.purchaseFailurePageUrl
            }
        )

        val actionUrlOptions = DynamicResourcesActionUrlParser.parse(ActionUrl(pageInfo), false, true)
        val disableAppMenu = actionUrlOptions.displayMode == DisplayMode.EMBEDDED
        openPageWithAction(
            pageInfo,
            actionUrlOptions.showTitleBar,
            actionUrlOptions.showAppLogo,
            actionUrlOptions.showStatusBar,
            actionUrlOptions.showNavigation,
            disableAppMenu = disableAppMenu,
            allowOpenExternal = false
        )
    }

    /**
     * Drawing a view has to happen on the main thread, so the capture switches there even when
     * called from a background coroutine.
     */
    override suspend fun captureScreenshot(): Bitmap? {
        return withContext(Dispatchers.Main) {
            createScreenshot()
        }
    }

    // draws the visible part of the fragment's view into a bitmap
    private fun createScreenshot(): Bitmap? {
        val visibleRect = Rect()

        val view = view
        if (view != null) {
            view.getLocalVisibleRect(visibleRect)

            val width = visibleRect.width()
            val height = visibleRect.height()
            if (width > 0 && height > 0) {
                val configuration = view.resources.configuration
                // Outside landscape, the height is three quarters of the visible width, e.g. width
                // 1080 gives 810. In landscape it is the visible height; anything drawn outside
                // the bitmap is clipped.
                val bitmapHeight =
                    if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        (width * 0.75f).roundToInt()
                    } else {
                        height
                    }

                val bitmap = Bitmap.createBitmap(width, bitmapHeight, Bitmap.Config.ARGB_8888)

                val canvas = Canvas(bitmap)
                view.draw(canvas)
                return bitmap
            } else {
                logger.debug { "Could not create screenshot, invalid size: ${width}x$height" }
            }
        } else {
            logger.debug { "Could not create screenshot, no view available" }
        }
        return null
    }

    /**
     * Tracking runs only when an action is actually handled. Web and file actions are tracked up
     * front, and action URL actions only after a successful handling path.
     */
    override fun onStorytellingAction(action: STAction) {
        logger.trace { "onStorytellingAction: $action" }
        when (action) {
            is STJumpToPageAction -> {
                val targetPageId = action.pageId
                jumpToPage(targetPageId)
            }
            is STOpenActionUrlAction -> {
                val link = action.actionUrl
                val url = Uri.parse(link)
                // Jump-to-element URLs are tried first; after that, unless the action forces
                // handling, openUrl gets the URL, and only then the ActionUrlManager.
                if (handleJumpToElementAction(url)) {
                    trackOpenMobilePage(link)
                    return
                }

                if (!action.isForceActionUrlHandling && openUrl(
                        url,
                        action.isAllowOpenExternal,
                        action.isImmersiveMode
                    )
                ) {
                    trackOpenMobilePage(link)
                    return
                }

                // The manager call is a suspend function, so it runs in the fragment's lifecycle
                // scope and is cancelled if the fragment is destroyed.
                lifecycleScope.launch {
                    val success = actionUrlManager.handleActionUrl(
                        ActionUrl(url)
                    )
                    if (!success) {
                        logger.debug { "Could not handle storytelling action: $action" }
                    } else {
                        trackOpenMobilePage(link)
                    }
                }
            }
            is STExecuteActionUrlAction -> {
                val actionUrlManager = actionUrlManager
                val link = action.actionUrl
                lifecycleScope.launch {
                    val success = actionUrlManager.handleActionUrl(ActionUrl(Uri.parse(link)))
                    if (success) {
                        trackOpenMobilePage(link)
                    }
                }
            }
            is STOpenWebUrlAction -> {
                val link = action.url
                trackOpenMobilePage(link)
                when (action.target) {
                    STOpenWebUrlAction.Target.INTERNAL -> {
                        val disableAppMenu = action.mode == STOpenWebUrlAction.Mode.MODAL
                        val showTitleBar = action.isShowTitleBar
                        // The status bar is shown whenever the title bar is, whatever
                        // isShowStatusBar says.
                        val showStatusBar = showTitleBar || action.isShowStatusBar
                        val showNavigation = action.isShowNavigation
                        val showAppLogo = action.isShowAppLogo
                        openPageWithAction(
                            Uri.parse(action.url),
                            showTitleBar,
                            showAppLogo,
                            showStatusBar,
                            showNavigation,
                            disableAppMenu,
                            false
                        )
                    }
                    STOpenWebUrlAction.Target.EXTERNAL -> {
                        openInBrowser(action.url)
                    }
                    else -> {
                        // do nothing
                    }
                }
            }
            is STOpenFileAction -> {
                // Returns without tracking when the fragment is not attached to a context.
                val context = context ?: return
                val link = action.url
                var url = Uri.parse(link)
                trackOpenMobilePage(link)
                when (action.target) {
                    STOpenFileAction.Target.INTERNAL -> {
                        if (url.scheme.isNullOrBlank()) {
                            url = IssueContentRequestHandler.buildContentUri(
                                ContentId.of(contentId),
                                link.trimStart('/')
                            )
                        }
                        val disableAppMenu = action.mode == STOpenFileAction.Mode.MODAL
                        val showTitleBar = action.isShowTitleBar
                        val showStatusBar = showTitleBar || action.isShowStatusBar
                        val showNavigation = action.isShowNavigation
                        val showAppLogo = action.isShowAppLogo
                        // Returns after tracking but before opening when no issue is loaded.
                        val issue = pagerAdapter?.issue ?: return
                        val webFragmentContext = WebFragmentContext(IssueBundles.create(issue))
                        val fragment: Fragment = WebFragment()
                        val webFragmentArguments =
                            WebFragmentArgs(
                                url.toString(),
                                null,
                                "",
                                showTitleBar,
                                showAppLogo,
                                showStatusBar,
                                showNavigation,
                                false,
                                disableAppMenu,
                                webFragmentContext
                            )
                        fragment.arguments = webFragmentArguments.toBundle()
                        var contentLoader = parentFragment
                        while (contentLoader != null && contentLoader !is ContentLoaderFragment) {
                            contentLoader = contentLoader.parentFragment
                        }
                        (contentLoader as? ContentLoaderFragment)?.showChildFragment(fragment)
                    }
                    STOpenFileAction.Target.EXTERNAL -> {
                        val scheme = url.scheme
                        openExternalUrl(
                            if (scheme.isNullOrBlank()) {
                                IssueFileProvider.getUriForFile(
                                    context,
                                    ContentId.of(contentId),
                                    link.trimStart('/')
                                )
                            } else {
                                url
                            }
                        )
                    }
                    else -> {
                        // do nothing
                    }
                }
            }
            else -> {
                // do nothing
            }
        }
    }

    override fun onStorytellingFragmentRemoved(fragment: StorytellingFragment) {
    }

    /**
     * The menu is refreshed only when the adapter's selected entry sits at the pager's current
     * position, so changes reported by other pages don't redraw it.
     */
    override fun onElementChanged(fragment: StorytellingFragment) {
        val currentPrimaryItem = pagerAdapter?.selectedFragment
        if (currentPrimaryItem != null) {
            if (currentPrimaryItem.second == binding().pagerStorytellingPages.currentItem) {
                updateMenuItems()
            }
        }
    }

    /**
     * Logs the failure and leaves this screen, but only while a view exists for the navigation
     * controller to be found from.
     */
    private fun showError(throwable: Throwable) {
        logger.error(throwable) { "Error while showing issue: ${throwable.message}" }
        if (view != null) {
            NavHostFragment.findNavController(this).popBackStack()
        }
    }

    /**
     * Preview issues never show the bookmark item. Re-enabling here undoes the disable done when
     * the item is tapped.
     */
    private fun setBookmarkVisible(visible: Boolean) {
        bookmarkMenuItem?.apply {
            isVisible = visible && !issuePagerConfiguration.isPreview
            isEnabled = true
        }
    }

    /**
     * A resource flag chooses between the custom icon, used as is, and the default icon tinted
     * with the menu tint colour.
     */
    private fun MenuItem.setMenuItemIcon(customEnabled: Int, defaultIcon: Int, customIcon: Int) {
        if (resources.getBoolean(customEnabled)) {
            setIcon(customIcon)
            return
        }
        setIcon(defaultIcon)
        icon = DrawableUtils.tint(context, icon, R.color.menu_icon_tint)
    }

    private fun markBookmarkedInMenu() {
        bookmarkMenuItem?.apply {
            setMenuItemIcon(R.bool.custom_bookmark_icon_enabled, R.drawable.ic_bookmarked, R.drawable.ic_bookmarked_custom)
            setTitle(R.string.menu_remove_bookmark)
        }
    }

    private fun markNotBookmarkedInMenu() {
        bookmarkMenuItem?.apply {
            setMenuItemIcon(R.bool.custom_bookmark_icon_enabled, R.drawable.ic_bookmark, R.drawable.ic_bookmark_custom)
            setTitle(R.string.menu_add_bookmark)
        }
    }

    private fun showBookmarkAddedToastMessage() = showToast(R.string.toast_bookmark_added)

    private fun showBookmarkRemovedToastMessage() = showToast(R.string.toast_bookmark_removed)

    /**
     * Inflates a custom toast layout and shows it 105dp below the top of the screen.
     */
    private fun showToast(resId: Int) {
        val toastView = layoutInflater.inflate(R.layout.toast_bookmark, null)
        val toastTextView: TextView = toastView.requireViewById(R.id.toast_text)
        toastTextView.setText(resId)

        Toast(requireContext()).apply {
            view = toastView
            setGravity(Gravity.TOP, 0, DisplayUtils.dpToPx(requireContext(), 105f))
            duration = Toast.LENGTH_SHORT
            show()
        }
    }

    private fun showLoadingProgress() {
        binding().progressPagesLoading.visibility = View.VISIBLE
    }

    /**
     * The menu item is refreshed at once because its visibility depends on isTocButtonEnabled.
     */
    private fun setTocConfiguration(tocConfiguration: TocConfiguration) {
        this.tocConfiguration = tocConfiguration
        updateTocMenuItem()
    }

    /**
     * Chooses the first page in this order: an explicit start page on first start, a stored
     * storytelling state, the saved instance state, an excluded first page, then position 0. It
     * finishes with tracking and a menu refresh.
     */
    private fun setIssue(baseIssue: BaseIssue) {
        val adapter = checkNotNull(pagerAdapter)

        val arguments = requireArguments()

        val pageInfo: OpenContentParams.InitialPageInfo? =
            arguments.getParcelable(
                "initial_page"
            )
        val jumpToElementInfo = pageInfo?.elementInfo

        showPages()

        val savedState = savedInstanceState
        val isFirstStart = savedState == null
        // on restore, the adapter manages its state
        val isFirstTimeOpeningContent =
            pageInfo?.pageIndex == null && jumpToElementInfo == null && isFirstStart && !issuePagerConfiguration.isPreview

        val appState =
            if (isFirstTimeOpeningContent) {
                // Stored bytes that fail to parse with an IOException are logged and treated as no
                // state.
                val appStateForContentId = presenterContext.storytellingStateStore.load(contentId)
                appStateForContentId?.let {
                    try {
                        StorytellingState.fromByteArray(appStateForContentId)
                    } catch (exception: IOException) {
                        logger.debug { "Could not restore storytelling state: ${exception.message}" }
                        null
                    }
                }
            } else {
                null
            }

        val index = contentBundle.index
        // The adapter has to receive the issue before any showPage call, because showPage looks
        // positions up in the adapter's contents.
        adapter.setIssue(baseIssue, index)

        binding().pagerStorytellingPages.requestLayout()

        val contents = index.contents
        val empty = contents.isEmpty()

        when {
            isFirstStart && pageInfo != null -> {
                val pageId = pageInfo.id
                val pageAlias = pageInfo.alias
                val pageIndex = pageInfo.pageIndex
                // An id takes precedence over an alias, and an alias over an index.
                val content = when {
                    pageId != null -> index.findContentById(pageId)
                    pageAlias != null -> index.findContentByAlias(pageAlias)
                    pageIndex != null -> index.findContentByPageIndex(pageIndex)
                    else -> null
                }
                if (content != null) {
                    val jumpToElement =
                        pageInfo.elementInfo?.let {
                            val id = it.elementId
                            // Maps each of the nine start-page alignments to the matching jump
                            // alignment.
                            val alignment = when (it.alignment) {
                                OpenContentParams.InitialPageInfo.InitialElementInfo.ContentElementAlignment.TOP_LEFT -> JumpToElementAlignment.TOP_LEFT
                                OpenContentParams.InitialPageInfo.InitialElementInfo.ContentElementAlignment.TOP_CENTER -> JumpToElementAlignment.TOP_CENTER
                                OpenContentParams.InitialPageInfo.InitialElementInfo.ContentElementAlignment.TOP_RIGHT -> JumpToElementAlignment.TOP_RIGHT
                                OpenContentParams.InitialPageInfo.InitialElementInfo.ContentElementAlignment.CENTER_LEFT -> JumpToElementAlignment.CENTER_LEFT
                                OpenContentParams.InitialPageInfo.InitialElementInfo.ContentElementAlignment.CENTER_CENTER -> JumpToElementAlignment.CENTER_CENTER
                                OpenContentParams.InitialPageInfo.InitialElementInfo.ContentElementAlignment.CENTER_RIGHT -> JumpToElementAlignment.CENTER_RIGHT
                                OpenContentParams.InitialPageInfo.InitialElementInfo.ContentElementAlignment.BOTTOM_LEFT -> JumpToElementAlignment.BOTTOM_LEFT
                                OpenContentParams.InitialPageInfo.InitialElementInfo.ContentElementAlignment.BOTTOM_CENTER -> JumpToElementAlignment.BOTTOM_CENTER
                                OpenContentParams.InitialPageInfo.InitialElementInfo.ContentElementAlignment.BOTTOM_RIGHT -> JumpToElementAlignment.BOTTOM_RIGHT
                            }
                            JumpToElementInfo.create(id, alignment)
                        }
                    showPage(content, false, jumpToElement)
                }
            }
            appState != null && appState.contains("STATE_CURRENT_PAGE") -> {
                val page = appState.getLong("STATE_CURRENT_PAGE", -1L).toInt()
                val content = index.findContentByPageIndex(page)
                if (content != null) {
                    showPage(content, false)
                    // Position 0 is already current, so the pager won't report a selection and
                    // onPageSelected is called by hand.
                    if (!content.isExcludeFromPaging && adapter.contents.indexOf(content) == 0) {
                        onPageSelected(0)
                    }
                }
            }
            savedState != null && savedState.containsKey("STATE_CURRENT_PAGE") -> {
                val page = savedState.getLong("STATE_CURRENT_PAGE", -1L).toInt()
                index.findContentByPageIndex(page)
            }
            // An excluded first page opens in the overlay without a back stack entry, so Back
            // leaves the issue instead of returning to an empty pager.
            !empty && contents[0].isExcludeFromPaging -> {
                val firstContent = contents[0]
                showPage(firstContent, false)
            }
            !empty -> {
                onPageSelected(0)
            }
        }

        // On a key clash the issue's tracking properties win over the publication's, since `+` on
        // maps keeps the right-hand value.
        val trackingProperties = baseIssue.publication.trackingProperties + baseIssue.trackingProperties
        trackingManager.trackView(
            IssueScreenView(
                contentId,
                contentName,
                trackingProperties
            )
        )
        requireActivity().invalidateOptionsMenu()
    }

    /**
     * A blank alias returns false; "." uses the given content, and any other alias is looked up in
     * the bundle. Returns true whenever the target has sharing data, even if no text could be
     * built and no sheet opens.
     */
    private fun shareContentIfSharable(content: Content?, pageAlias: String): Boolean {
        val configuration = viewModel.config
        if (pageAlias.isNotBlank()) {
            var targetContent = content
            if ("." != pageAlias) {
                targetContent = configuration.contentBundle.index.findContentByAlias(pageAlias)
            }
            if (targetContent != null) {
                val sharing = targetContent.sharing
                if (sharing != null) {
                    val id = targetContent.id
                    val sharingText = sharingManager.getPageSharingText(
                        id,
                        targetContent.alias,
                        sharing,
                        configuration.issue
                    )
                    if (sharingText != null) {
                        openPageShareDialog(sharingText)
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * Uses ADD_ALWAYS, unlike the menu's TOGGLE, so the action URL never removes an existing
     * bookmark.
     */
    private fun addBookmark() {
        val screenshot = createScreenshot()
        val content = getCurrentContent()
        val state = createStorytellingState()
        val issue = pagerAdapter?.issue
        if (issue != null) {
            viewModel.updateBookmark(issue, content, screenshot, IssuePagerFragmentViewModel.BookmarkAction.ADD_ALWAYS, state)
        }
    }

    private fun shareIssue(issue: BaseIssue) {
        val configuration = viewModel.config
        val issueName = issue.name
        val sharingText = sharingManager.getIssueSharingText(configuration.issue, issueName)
        if (sharingText != null) {
            openIssueShareDialog(sharingText, configuration.contentId, issueName)
        }
    }

    private fun shareMultiplePages(content: Content) {
        // Content without an id shares nothing.
        val id = content.id ?: return
        openMultiPageShareDialog(id)
    }

    /**
     * Valid only between setupView and clearViews.
     */
    private fun binding(): FragmentIssuePagerBinding {
        return binding!!
    }

    private fun trackOpenMobilePage(openedActionUrl: String) {
        val content = getCurrentContent()
        val issueContentId = issuePagerConfiguration.contentId
        val issueContentName = issuePagerConfiguration.contentName
        trackingManager.trackEvent(ContentUrlOpenedEvent(openedActionUrl, issueContentId, issueContentName, content))
    }

    /**
     * Invalidating after the direct updates makes the system call onPrepareOptionsMenu, which also
     * restarts the bookmark state collector.
     */
    private fun updateMenuItems() {
        updateTocMenuItem()
        updateShareMenuItem()
        updatePrintMenuItem()
        requireActivity().invalidateOptionsMenu()
    }

    /**
     * The print item is visible only when the current page's custom data holds a print URL.
     */
    private fun updatePrintMenuItem() {
        printMenuItem?.let { item ->
            val printUrl = getCurrentContent()?.customData?.let {
                it.parseAs<PageCustomData>()
            }?.printUrl
            item.isVisible = printUrl != null
        }
    }

    private fun updateShareMenuItem() {
        shareMenuItem?.let { item ->
            val sharingEnabled = issuePagerConfiguration.isSharingEnabled && issuePagerConfiguration.isShareMenuEnabled
            val preview = issuePagerConfiguration.isPreview
            val menuAvailable = canShowMenu()
            item.isVisible = sharingEnabled && !preview && menuAvailable
        }
    }

    /**
     * Reads the platform's status bar dimension; 0 when the resource is not defined.
     */
    private fun getStatusBarHeight(): Int {
        val identifier = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (identifier > 0) {
            return resources.getDimensionPixelSize(identifier)
        }
        return 0
    }

    private fun updateTocMenuItem() {
        tocMenuItem?.let { item ->
            item.isVisible = (tocConfiguration?.isTocButtonEnabled ?: false) && canShowMenu()
        }
    }

    /**
     * Packs the current page into a fresh state object, which the bookmark updates pass to the
     * view model.
     */
    fun createStorytellingState(): StorytellingState {
        val state = StorytellingState()
        storeAppState(state)
        return state
    }

    /**
     * Maps the pager position into the paged contents and reports the localized title, or "" when
     * there is none. A position past the end gives an empty map.
     */
    fun getCustomTrackingDimensions(): Map<String, String> {
        val dimensions = HashMap<String, String>(1)
        val contents = contentBundle.index.contents.filter { !it.isExcludeFromPaging }
        val currentItem = binding().pagerStorytellingPages.currentItem
        if (currentItem < contents.size) {
            val content: Content? = contents[currentItem]
            if (content != null) {
                val title = ContentBundleUtils.getLocalizedText(content.titles)
                dimensions["CONTENT_PAGE_TITLE"] = title ?: ""
            }
        }
        return dimensions
    }

    /**
     * The menu is shown only while this fragment is added, visible and the external fragment
     * container is empty.
     */
    fun canShowMenu(): Boolean {
        if (!isAdded) {
            return false
        }
        return FragmentUtils.isFragmentVisible(this) &&
            childFragmentManager.findFragmentById(R.id.external_fragment_container) == null
    }

    /**
     * Binds the pager to the adapter from onCreate and registers this fragment as the pager's and
     * the child back stack's listener. It then collects issue state and bookmark events for the
     * life of the view.
     */
    override fun setupView(view: View, savedInstanceState: Bundle?) {
        super.setupView(view, savedInstanceState)
        logger.debug { "setupView" }
        binding = FragmentIssuePagerBinding.bind(view)
        val viewBinding = binding()
        viewBinding.pagerStorytellingPages.apply {
            adapter = pagerAdapter
            overScrollMode = View.OVER_SCROLL_NEVER
            isAnimationCacheEnabled = false
            addOnPageChangeListener(this@IssuePagerFragment)
        }
        ProgressBarUtils.tint(viewBinding.progressPagesLoading, R.color.progress_color)
        childFragmentManager.addOnBackStackChangedListener(this)
        launchOnViewLifecycle {
            viewModel.issueState.collect { state ->
                when (state) {
                    is IssuePagerFragmentViewModel.IssueState.Loading -> showLoadingProgress()
                    is IssuePagerFragmentViewModel.IssueState.Loaded -> {
                        setTocConfiguration(state.tocConfiguration)
                        setIssue(state.issue)
                    }
                    is IssuePagerFragmentViewModel.IssueState.Failed -> showError(state.throwable)
                }
            }
        }
        launchOnViewLifecycle {
            viewModel.bookmarkEvents.collect { event ->
                when (event) {
                    IssuePagerFragmentViewModel.BookmarkEvent.ADDED -> showBookmarkAddedToastMessage()
                    IssuePagerFragmentViewModel.BookmarkEvent.REMOVED -> showBookmarkRemovedToastMessage()
                }
            }
        }
    }

    /**
     * Undoes setupView: unregisters the listener, stops the bookmark collectors, dismisses the
     * popup and drops the binding, after which binding() throws.
     */
    override fun clearViews() {
        super.clearViews()
        childFragmentManager.removeOnBackStackChangedListener(this)
        job.cancelChildren()
        tocPopup?.dismiss()
        tocPopup = null
        binding = null
    }

    /**
     * The page index written here is what setIssue's saved-state branch reads back after a
     * restore.
     */
    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        val currentItem = binding?.pagerStorytellingPages?.currentItem
        val contents = pagerAdapter?.contents
        if (currentItem != null && contents != null && contents.isNotEmpty()) {
            val content: Content? = contents[currentItem]
            if (content != null) {
                outState.putLong("STATE_CURRENT_PAGE", content.pageIndex.toLong())
            }
        }
    }

    /**
     * Reports page selection, a page screen view, one event per custom metric in the page data,
     * and, once an issue is loaded, content views tagged with the configured tracking name.
     */
    fun trackPageView(content: Content) {
        trackingManager.trackEvent(PageSelectedEvent(contentId, contentName, content))
        trackingManager.trackView(PageScreenView(contentId, contentName, content))
        val customData = content.customData.parseAs<PageCustomData>()
        customData?.customMetrics?.entries?.forEach {
            val (customTitle, value) = it
            trackingManager.trackEvent(
                CustomMetricEvent(
                    contentId,
                    contentName,
                    content,
                    customTitle,
                    value
                )
            )
        }

        val issue = pagerAdapter?.issue
        if (issue != null) {
            val config = openContentParams.trackingConfig
            trackingManager.trackView(
                ContentScreenView(
                    config.trackingName,
                    issue,
                    content,
                    config.customDimensions
                )
            )
            trackingManager.trackEvent(ContentViewEvent(config.trackingName, issue, content, config.customDimensions))
        }
    }

    /**
     * The parent must be a ContentLoaderFragment, since its component builds this one from the
     * fragment arguments. onCreate reads storytellingFragmentFactory, so injection must be done by
     * then.
     */
    override fun attachComponent(context: Context) {
        val parentFragment = parentFragment
        check(parentFragment is ContentLoaderFragment) { "parentFragment is not ContentLoaderFragment" }
        val componentBuilder = parentFragment.contentLoaderComponent.issuePagerFragmentComponentBuilder
        val arguments = requireArguments()
        issuePagerFragmentComponent = componentBuilder
            .setFragmentModule(IssuePagerModule(arguments))
            .setIssuePagerFragment(this)
            .build()
        issuePagerFragmentComponent.injectIssuePagerFragment(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The popup reports a chosen page through the "index" extra; the -1 default means no
        // usable index.
        if (requestCode == TableOfContentsPopup.REQUEST_CODE_PAGE && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("index")) {
            val pageIndex = data.getIntExtra("index", -1)
            if (pageIndex > -1) {
                val content = contentBundle.index.findContentByPageIndex(pageIndex)
                if (content != null) {
                    openPage(content)
                }
            }
        }
    }

    /**
     * The pager resumes only when no excluded page is left on the child back stack; the menu is
     * refreshed either way.
     */
    override fun onBackStackChanged() {
        if (pagerAdapter != null) {
            setPagerVisibility(childFragmentManager.backStackEntryCount == 0)
        }
        updateMenuItems()
    }

    /**
     * Resizes and repositions an open popup after rotation, because both depend on orientation and
     * screen size.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        tocPopup?.let { popup ->
            val size = getTocPopupSize()
            popup.update(getTocPopupPosition(size), size)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept because setIssue runs later, when the issue has loaded, and needs to know whether
        // this was a restore.
        this.savedInstanceState = savedInstanceState
        setHasOptionsMenu(true)
        pagerAdapter = StorytellingPagerAdapter(this, storytellingFragmentFactory)
    }

    /**
     * Items keep the visibility and icon of the menu they replace, so recreating the menu doesn't
     * flash stale values. Share and table of contents start hidden until onPrepareOptionsMenu
     * decides.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_issue_pager, menu)
        if (resources.getBoolean(R.bool.print_enabled)) {
            val previousPrintMenuItem = printMenuItem
            val printItem = menu.findItem(R.id.menu_item_print)
            printItem.isVisible = previousPrintMenuItem?.isVisible ?: false
            printItem.setMenuItemIcon(R.bool.custom_print_icon_enabled, R.drawable.ic_print, R.drawable.ic_print_custom)
            // printMenuItem is set only when printing is enabled, so updatePrintMenuItem does
            // nothing otherwise.
            printMenuItem = printItem
        }
        val shareItem = menu.findItem(R.id.menu_item_share)
        shareItem.isVisible = false
        shareItem.setMenuItemIcon(R.bool.custom_share_icon_enabled, R.drawable.ic_share, R.drawable.ic_share_custom)
        shareMenuItem = shareItem
        val previousBookmarkMenuItem = bookmarkMenuItem
        val bookmarkItem = menu.findItem(R.id.menu_item_bookmark)
        // Stays disabled until the bookmark state arrives and setBookmarkVisible enables it.
        bookmarkItem.isEnabled = false
        bookmarkItem.isVisible = previousBookmarkMenuItem?.isVisible
            ?: (issuePagerConfiguration.isBookmarkEnabled && !issuePagerConfiguration.isPreview)
        if (previousBookmarkMenuItem != null) {
            bookmarkItem.icon = previousBookmarkMenuItem.icon
        } else {
            bookmarkItem.setMenuItemIcon(R.bool.custom_bookmark_icon_enabled, R.drawable.ic_bookmarked, R.drawable.ic_bookmarked_custom)
        }
        bookmarkMenuItem = bookmarkItem
        val tocItem = menu.findItem(R.id.menu_item_toc)
        tocItem.isVisible = false
        tocItem.setMenuItemIcon(R.bool.custom_toc_icon_enabled, R.drawable.ic_toc, R.drawable.ic_toc_custom)
        tocMenuItem = tocItem
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Stops the bookmark collectors, whose updates target the menu items being destroyed.
     */
    override fun onDestroyOptionsMenu() {
        job.cancelChildren()
        super.onDestroyOptionsMenu()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == android.R.id.home) {
            NavHostFragment.findNavController(this).popBackStack()
            return true
        }
        if (itemId == R.id.menu_item_bookmark) {
            val screenshot = createScreenshot()
            val content = getCurrentContent()
            val state = createStorytellingState()
            val issue = pagerAdapter?.issue
            if (issue != null) {
                // Disabled until the bookmark collector reports again, so repeated taps can't send
                // overlapping toggles.
                item.isEnabled = false
                viewModel.updateBookmark(issue, content, screenshot, IssuePagerFragmentViewModel.BookmarkAction.TOGGLE, state)
            }
            return true
        }
        if (itemId == R.id.menu_item_toc) {
            showTocDialog()
            return true
        }
        if (itemId == R.id.menu_item_share) {
            val issue = pagerAdapter?.issue
            val content = getCurrentContent()
            if (issue != null && content != null) {
                shareContentOrIssue(issue, content)
            }
            return true
        }
        if (itemId == R.id.menu_item_print) {
            val printUrl = getCurrentContent()?.customData?.let {
                it.parseAs<PageCustomData>()
            }?.printUrl
            if (printUrl != null) {
                // The print file is read on the IO dispatcher; if no PrintManager is available,
                // nothing is printed.
                lifecycleScope.launch {
                    val printManager = ContextCompat.getSystemService(requireActivity(), PrintManager::class.java)
                        ?: return@launch
                    val file = withContext(Dispatchers.IO) {
                        purpleContentProviderProvider.get().getContentFile(contentId, printUrl)
                    }
                    val adapter = PdfPrintDocumentAdapter(contentName, file)
                    val attributes = PrintAttributes.Builder().build()
                    printManager.print(contentName, adapter, attributes)
                }
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Restarts the bookmark state collector for the current content after cancelling any earlier
     * one, so older content can't overwrite the icon. A null state hides the item, true marks it
     * bookmarked and false marks it not bookmarked.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val content = getCurrentContent()
        if (content != null) {
            // only the bookmark state of the latest current content is observed
            job.cancelChildren()
            scope.launch {
                viewModel.bookmarkState(content)
                    .catch { exception -> logger.debug { "Could not load bookmark state: ${exception.message}" } }
                    .collect { isBookmarked ->
                        setBookmarkVisible(isBookmarked != null)
                        if (isBookmarked == true) {
                            markBookmarkedInMenu()
                        } else {
                            markNotBookmarkedInMenu()
                        }
                    }
            }
        }
        updateTocMenuItem()
        updateShareMenuItem()
        updatePrintMenuItem()
    }

    /**
     * Repeats the page view and metric tracking for the current page on every resume, and tracks a
     * resumed issue view once an issue is loaded.
     */
    override fun onResume() {
        super.onResume()
        val content = getCurrentContent()
        if (content != null) {
            trackingManager.trackView(PageScreenView(contentId, contentName, content))
            val customData = content.customData.parseAs<PageCustomData>()
            customData?.customMetrics?.entries?.forEach {
                val (customTitle, value) = it
                trackingManager.trackEvent(
                    CustomMetricEvent(
                        contentId,
                        contentName,
                        content,
                        customTitle,
                        value
                    )
                )
            }
            val issue = pagerAdapter?.issue
            if (issue != null) {
                val config = openContentParams.trackingConfig
                trackingManager.trackView(IssueResumedScreenView(config.trackingName, issue, config.customDimensions))
            }
        }
        // Paired with onSaveInstanceState, which marks the adapter's state as saved before the
        // fragment state is written.
        pagerAdapter?.setStateSaved(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        pagerAdapter?.setStateSaved(true)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // The handler is registered only between onStart and onStop, so action URLs reach this
        // pager only while it is started.
        actionUrlManager.addActionUrlHandler(this)
    }

    override fun onStop() {
        actionUrlManager.removeActionUrlHandler(this)
        super.onStop()
    }
}
