/*
 * Dialog fragment that lets the user pick pages of an issue and share their links. onAttach finds
 * a ShareHost in the parent fragment or the context and injects this fragment. onCreate then
 * builds the page items, pre-selecting the page named in the arguments. The layout sits inside a
 * FrameLayout so onConfigurationChanged can re-inflate it and run initView again. Sharing joins
 * the selected links, opens a share intent, and dismisses the dialog when that activity returns.
 */
package com.raltalor.purple.android.presenter.storytelling.sharing

import pager.IssuePagerConfiguration
import pager.ShareHost

import share.PageItem
import share.ShareIntents

import com.raltalor.purple.android.R.id as ViewIds
import com.raltalor.purple.android.R.layout as LayoutIds

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import fragments.BaseFragment

import com.raltalor.purple.android.presenter.storytelling.StorytellingInjector

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import logging.Logging

import util.DeviceUtils

import javax.inject.Inject

class MultiPageShareDialogFragment : BaseFragment() {

    @Inject
    lateinit var issuePagerConfiguration: IssuePagerConfiguration

    @Inject
    lateinit var sharingManager: SharingManager

    /**
     * Built on first use, which must come after onCreate has set pages and injection has set
     * issuePagerConfiguration. Because the adapter outlives re-inflation, the selection stored in
     * its PageItems survives configuration changes.
     */
    private val pagesAdapter by lazy {
        MultiPageShareAdapter(
            requireContext(),
            issuePagerConfiguration.contentId,
            pages
        )
    }

    lateinit var pages: List<PageItem>

    private lateinit var frameLayout: FrameLayout

    private lateinit var initialPageId: String

    /**
     * The parent fragment is checked before the context, so a ShareHost parent wins even when the
     * activity is one too. If neither is a ShareHost, error throws an IllegalStateException naming
     * both.
     */
    private fun findShareHost(context: Context): StorytellingInjector {
        @Suppress("UnsafeCallOnNullableType")
        return when {
            parentFragment is ShareHost -> {
                (parentFragment as ShareHost).issuePagerFragmentComponent
            }
            context is ShareHost -> {
                context.issuePagerFragmentComponent
            }
            else -> {
                error(
                    "Unknown parent fragment or context for " +
                        "${MultiPageShareDialogFragment::class.java.`package`?.name ?: ""}." +
                        "${MultiPageShareDialogFragment::class.java.simpleName}: $parentFragment / $context"
                )
            }
        }
    }

    private fun attachComponent(injector: StorytellingInjector) {
        injector.injectMultiPageShareDialog(this)
    }

    @Suppress("ReturnCount")
    private fun columnCount(orientation: Int): Int {
        val isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT
        val isTablet = DeviceUtils.isTablet(requireContext())

        if (isTablet && isPortrait) {
            return 2
        }
        if (isTablet && !isPortrait) {
            return 3
        }
        if (!isTablet && isPortrait) {
            return 3
        }
        return 5
    }

    private var selectionJob: Job? = null

    /**
     * Called with the fragment's root from onViewCreated and with frameLayout from
     * onConfigurationChanged. Both are the same FrameLayout, so a click on it that no child
     * handles closes the dialog.
     */
    private fun initView(view: View) {
        view.setOnClickListener {
            onCloseClicked(it)
        }
        val layoutCount = columnCount(resources.configuration.orientation)
        val gridLayoutManager = GridLayoutManager(
            context,
            layoutCount,
            RecyclerView.VERTICAL,
            false
        )
        val recyclerView = view.requireViewById<RecyclerView>(ViewIds.fragment_share_popup_recycler_view)
        recyclerView.apply {
            layoutManager = gridLayoutManager
            adapter = pagesAdapter
        }

        val button = view.requireViewById<View>(ViewIds.fragment_share_popup_button_share)
        button.setOnClickListener {
            onShareClicked(it)
        }

        // Before the first layout the grid cannot scroll yet, so the scroll waits for a layout
        // change. The listener removes itself, so it scrolls only once.
        @Suppress("SimplifyBooleanWithConstants")
        if (!view.isLaidOut || view.isLayoutRequested) {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    // The selection is read when the layout happens, not from initialPageId. After
                    // re-inflation the grid therefore jumps to the first currently selected page.
                    val selectedItemPosition = pagesAdapter.items.indexOfFirst { it.isSelected }
                    gridLayoutManager.scrollToPositionWithOffset(selectedItemPosition, 0)
                }
            })
        } else {
            val selectedItemPosition = pagesAdapter.items.indexOfFirst { it.isSelected }
            gridLayoutManager.scrollToPositionWithOffset(selectedItemPosition, 0)
        }

        // The button is only dimmed, never disabled. onShareClicked must cope with an empty
        // selection.
        // A new view replaces the collector of the one before.
        selectionJob?.cancel()
        // The collector runs in the fragment's lifecycleScope rather than the view's. It ends only
        // through the cancel above or when the fragment is destroyed.
        selectionJob = pagesAdapter.hasSelectionUpdates().onEach { hasSelection ->
            button.alpha = if (hasSelection) 1.0f else 0.6f
        }.launchIn(lifecycleScope)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCloseClicked(view: View) {
        // Unlike dismiss, this also works after the host's state has been saved.
        dismissAllowingStateLoss()
    }

    private fun onShareClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        val selectedItems = pagesAdapter.items.filter {
            it.isSelected
        }
        // mapNotNull drops pages for which getShareLink returns null, so a selection can still
        // produce no links.
        val sharedUrls = selectedItems.mapNotNull { page ->
            sharingManager.getShareLink(
                sharing = page.baseSharingUrl,
                pageId = page.pageId,
                pageAlias = page.pageAlias,
                issueId = issuePagerConfiguration.contentId
            )
        }
        // reduce throws on an empty list, so this guard must come before it. In that case the
        // dialog simply stays open.
        if (sharedUrls.isEmpty()) {
            return
        }
        // Example: the links "a" and "b" become "a\nb", with no trailing newline.
        val print = sharedUrls.reduce { acc, next -> "$acc\n$next" }
        sharePages(print)
    }

    private fun sharePages(urls: String) {
        // Any exception while building or starting the intent is only logged at debug level, and
        // the dialog stays open.
        try {
            val activity = requireActivity()
            startActivityForResult(ShareIntents.create(urls, activity), 1005)
        } catch (e: Exception) {
            logger.debug { "No activity to handle the share intent" }
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The dialog is dismissed whatever the result code, so a cancelled share also closes it.
        if (requestCode == 1005) {
            dismiss()
        }
    }

    override fun onAttach(context: Context) {
        // Injection must come first because onCreate reads issuePagerConfiguration.
        attachComponent(findShareHost(context))
        super.onAttach(context)
    }

    /**
     * The whole layout is inflated again so the column count and resources match the new
     * configuration. The adapter and its selection are reused.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        frameLayout.removeAllViews()
        val rootView = LayoutInflater.from(context).inflate(LayoutIds.fragment_share_popup, null, false)
        frameLayout.addView(rootView)
        initView(frameLayout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // newInstance always sets this argument; without it, !! throws.
        initialPageId = requireArguments().getString(ARG_PAGE_ID)!!
        // Only contents with a non-null sharing URL become items. If the initial page has none, no
        // item starts selected.
        pages = issuePagerConfiguration.contentBundle.index.contents
            .asSequence()
            .filter { it.sharing != null }
            .map {
                PageItem(
                    pageId = it.id,
                    pageAlias = it.alias,
                    label = it.pageLabel,
                    pageIndex = it.pageIndex,
                    baseSharingUrl = it.sharing,
                    thumbnailUrl = it.thumbnailUrl,
                    isSelected = it.id == initialPageId
                )
            }.toList()
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        frameLayout = FrameLayout(requireActivity())
        val rootView = LayoutInflater.from(context).inflate(LayoutIds.fragment_share_popup, null, false)
        frameLayout.addView(rootView)
        return frameLayout
    }

    override fun onStart() {
        super.onStart()
        // The window spans the full width and wraps its height. Setting a null background removes
        // the default dialog frame.
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog!!.window!!.setBackgroundDrawable(null)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    companion object : Logging() {

        val TAG: String = MultiPageShareDialogFragment::class.java.simpleName

        private const val ARG_PAGE_ID = "ARG_PAGE_ID"

        fun newInstance(pageId: String): MultiPageShareDialogFragment {
            val fragment = MultiPageShareDialogFragment()
            val args = Bundle()
            args.putString(ARG_PAGE_ID, pageId)
            fragment.arguments = args
            return fragment
        }
    }
}
