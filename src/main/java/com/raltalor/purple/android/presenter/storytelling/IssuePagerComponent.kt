/*
 * Wires one issue pager fragment and its pages, built through its Builder from a
 * ContentLoaderComponent parent. At construction it computes the pager configuration from the
 * module, the app config's sharing switch and two boolean resources. It also computes the TOC
 * configuration at that point. It reuses the parent's PresenterContext and
 * StorytellingFragmentFactory. The pager gets a content provider that reads files of the pager's
 * issue version. Pages are first injected by the application component, then their engine
 * configuration is rebuilt with two JavaScript bridges bound to this pager fragment.
 */
package com.raltalor.purple.android.presenter.storytelling

import com.raltalor.purple.android.presenter.storytelling.sharing.MultiPageShareDialogFragment
import com.raltalor.purple.android.ui.web.issue.IssueJavaScriptInterface
import injection.ViewModelFactory
import issues.IssueIds
import pager.IssuePagerModule
import provider.PurpleContentProvider
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.runBlocking
import com.raltalor.purple.android.R.bool as BoolIds

/**
 * The component of one issue pager, made by its content loader's component.
 */
class IssuePagerComponent private constructor(
    private val parent: ContentLoaderComponent,
    module: IssuePagerModule,
    private val issuePagerFragment: IssuePagerFragment,
) : StorytellingInjector {

    class Builder(private val parent: ContentLoaderComponent) : StorytellingInjector.Builder {
        private var module: IssuePagerModule? = null
        private var issuePagerFragment: IssuePagerFragment? = null

        override fun setFragmentModule(fragmentModule: IssuePagerModule) = apply { module = fragmentModule }

        override fun setIssuePagerFragment(issuePagerFragment: IssuePagerFragment) = apply { this.issuePagerFragment = issuePagerFragment }

        /**
         * Both setters are required; build throws IllegalStateException if either was skipped.
         */
        override fun build(): StorytellingInjector = IssuePagerComponent(parent, checkNotNull(module), checkNotNull(issuePagerFragment))
    }

    private val app = parent.applicationComponent

    /**
     * Computed once, when the component is built. Sharing, multi-page sharing and bookmark
     * switches are read at that moment, and later config changes do not reach this pager.
     */
    val issuePagerConfiguration = app.application.resources.let { resources ->
        module.issuePagerConfiguration(
            app.appConfigManager.isSharingEnabled(),
            resources.getBoolean(BoolIds.multi_page_sharing_enabled),
            resources.getBoolean(BoolIds.bookmarks_enabled),
        )
    }

    private val tocConfiguration = module.tocConfiguration()

    /** The files of the opened content, in its downloaded package. */
    private val contentProvider = object : PurpleContentProvider {
        // runBlocking makes the suspend lookup synchronous on the calling thread. The version is
        // always the pager's issue version, whatever contentId is passed. A null file becomes
        // FileNotFoundException.
        override fun getContentFile(contentId: String, path: String): File = runBlocking {
            app.issueContentManager.getContentFile(IssueIds.fromContentId(contentId), issuePagerConfiguration.issue.version, path)
        } ?: throw FileNotFoundException("$contentId is not downloaded")
    }

    override fun injectIssuePagerFragment(issuePagerFragment: IssuePagerFragment) {
        issuePagerFragment.actionUrlManager = app.actionUrlManager
        issuePagerFragment.presenterContext = parent.presenterContext
        issuePagerFragment.sharingManager = app.sharingManager
        // Every get on this Provider returns the same contentProvider instance.
        issuePagerFragment.purpleContentProviderProvider = javax.inject.Provider { contentProvider }
        issuePagerFragment.storytellingFragmentFactory = parent.storytellingFragmentFactory
        issuePagerFragment.trackingManager = app.trackingManager
        issuePagerFragment.issuePagerConfiguration = issuePagerConfiguration
        issuePagerFragment.openContentParams = parent.openContentParams
        // The view model gets the configurations this component already built, so the pager and
        // its view model use the same values.
        issuePagerFragment.viewModelFactory = ViewModelFactory {
            IssuePagerFragmentViewModel(issuePagerConfiguration, tocConfiguration, app.bookmarkManager)
        }
    }

    /**
     * The share dialog uses the same pager configuration and sharing manager as the pager.
     */
    override fun injectMultiPageShareDialog(multiPageShareDialogFragment: MultiPageShareDialogFragment) {
        multiPageShareDialogFragment.issuePagerConfiguration = issuePagerConfiguration
        multiPageShareDialogFragment.sharingManager = app.sharingManager
    }

    /** The pages get the app's engine configuration with the issue and bookmark bridges of this pager. */
    override fun injectPresenterStorytellingFragment(presenterStorytellingFragment: PresenterStorytellingFragment) {
        // Order matters: app.inject sets storytellingConfig, and only then is it copied with
        // toBuilder and extended. Reading it earlier would hit an uninitialised lateinit.
        app.inject(presenterStorytellingFragment)
        // Each bridge factory receives the WebView it is added to. The page's scripts reach the
        // bridges as _issue and _bookmark.
        presenterStorytellingFragment.storytellingConfig = presenterStorytellingFragment.storytellingConfig.toBuilder()
            .addJavascriptInterface("_issue") { webView ->
                IssueJavaScriptInterface(
                    webView, app.dispatcherProvider, issuePagerConfiguration.contentId, issuePagerConfiguration.contentBundle, issuePagerFragment,
                )
            }
            .addJavascriptInterface("_bookmark") { webView ->
                app.bookmarkJavaScriptInterfaceFactory.createBookmarkInterface(webView, issuePagerFragment)
            }
            .build()
    }
}
