/*
 * Holds what one content loader screen needs: the application component, the content module and
 * the open-content params, set through its Builder. It creates one StorytellingFragmentFactory and
 * one PresenterContext, which the loader fragment and every issue pager component made from it
 * share. injectContentLoader fills the loader fragment's fields from the application component. It
 * also gives the fragment a ViewModelFactory bound to these params.
 * issuePagerFragmentComponentBuilder starts an IssuePagerComponent with this component as its
 * parent.
 */
package com.raltalor.purple.android.presenter.storytelling

import com.raltalor.purple.android.PurpleApplicationComponent
import com.raltalor.purple.android.kiosk.OpenContentParams
import com.raltalor.purple.android.presenter.storytelling.kiosk.KioskContentPresenter
import injection.ViewModelFactory
import presenter.ContentModule
import presenter.PresenterContext
import com.raltalor.purple.android.R.string as StringIds

/**
 * The component of one content loader screen: what its content item and issue pager share.
 */
class ContentLoaderComponent private constructor(
    val applicationComponent: PurpleApplicationComponent,
    val module: ContentModule,
    val openContentParams: OpenContentParams,
) : StorytellingComponent {

    class Builder(private val applicationComponent: PurpleApplicationComponent) : StorytellingComponent.Builder {
        private var module: ContentModule? = null
        private var openContentParams: OpenContentParams? = null

        override fun setModule(module: ContentModule) = apply { this.module = module }

        /**
         * The issue id and presenter name are accepted but not kept. The loader derives its issue
         * from openContentParams instead.
         */
        override fun setIssueId(issueId: String?) = this

        override fun setContentPresenterName(contentPresenterName: String) = this

        override fun setOpenContentParams(params: OpenContentParams) = apply { openContentParams = params }

        /**
         * setModule and setOpenContentParams must both be called first; if either is missing,
         * checkNotNull throws IllegalStateException.
         */
        override fun build(): StorytellingComponent =
            ContentLoaderComponent(applicationComponent, checkNotNull(module), checkNotNull(openContentParams))
    }

    val storytellingFragmentFactory = StorytellingFragmentFactory()

    /**
     * Built once per component. The purchase success and failure page URLs come from string
     * resources, and the content presenter is a KioskContentPresenter.
     */
    val presenterContext = applicationComponent.application.let { application ->
        PresenterContext(
            applicationComponent.trackingManager,
            KioskContentPresenter(application),
            PresenterContext.Configuration(
                application.getString(StringIds.purchase_success_page_url),
                application.getString(StringIds.purchase_failure_page_url),
            ),
            applicationComponent.storytellingStateStore,
        )
    }

    /**
     * A getter, so each read returns a new builder.
     */
    override val issuePagerFragmentComponentBuilder: StorytellingInjector.Builder
        get() = IssuePagerComponent.Builder(this)

    override fun injectContentLoader(contentLoaderFragment: ContentLoaderFragment) {
        contentLoaderFragment.issueContentManager = applicationComponent.issueContentManager
        contentLoaderFragment.appResourcesManager = applicationComponent.resourcesManager
        contentLoaderFragment.purpleWebViewContext = applicationComponent.purpleWebViewContext
        contentLoaderFragment.openContentParams = openContentParams
        contentLoaderFragment.kioskContext = applicationComponent.kioskContext
        contentLoaderFragment.trackingManager = applicationComponent.trackingManager
        contentLoaderFragment.issueCleanupManager = applicationComponent.issueCleanupManager
        contentLoaderFragment.storytellingFragmentFactory = storytellingFragmentFactory
        // Each time the factory is asked, it builds a new view model over this screen's
        // openContentParams.
        contentLoaderFragment.viewModelFactory = ViewModelFactory {
            ContentLoaderFragmentViewModel(
                applicationComponent.issueContentManager, applicationComponent.contentManager,
                applicationComponent.storytellingStateStore, openContentParams,
            )
        }
    }
}
