/*
 * Declares a component that hands out a builder for the pager injector and injects a
 * ContentLoaderFragment. Its builder takes a content module, a nullable issue id, a presenter name
 * and open-content parameters before build.
 */
package com.raltalor.purple.android.presenter.storytelling

import com.raltalor.purple.android.kiosk.OpenContentParams
import presenter.ContentModule

interface StorytellingComponent {
    val issuePagerFragmentComponentBuilder: StorytellingInjector.Builder

    fun injectContentLoader(contentLoaderFragment: ContentLoaderFragment)

    interface Builder {
        fun setModule(module: ContentModule): Builder

        fun setIssueId(issueId: String?): Builder

        fun setContentPresenterName(contentPresenterName: String): Builder

        fun setOpenContentParams(params: OpenContentParams): Builder

        fun build(): StorytellingComponent
    }
}
