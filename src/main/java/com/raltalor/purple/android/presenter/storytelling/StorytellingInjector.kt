/*
 * Declares the injector that supplies dependencies to IssuePagerFragment,
 * MultiPageShareDialogFragment and PresenterStorytellingFragment. Its builder takes an
 * IssuePagerModule and the pager fragment before build.
 */
package com.raltalor.purple.android.presenter.storytelling

import com.raltalor.purple.android.presenter.storytelling.sharing.MultiPageShareDialogFragment
import pager.IssuePagerModule

interface StorytellingInjector {
    fun injectIssuePagerFragment(issuePagerFragment: IssuePagerFragment)

    fun injectMultiPageShareDialog(multiPageShareDialogFragment: MultiPageShareDialogFragment)

    fun injectPresenterStorytellingFragment(presenterStorytellingFragment: PresenterStorytellingFragment)

    interface Builder {
        fun setFragmentModule(fragmentModule: IssuePagerModule): Builder

        fun setIssuePagerFragment(issuePagerFragment: IssuePagerFragment): Builder

        fun build(): StorytellingInjector
    }
}
