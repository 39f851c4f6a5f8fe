package pager

import com.raltalor.purple.android.presenter.storytelling.StorytellingInjector

/**
 * A host of the share dialog: its component injects the dialog.
 */
interface ShareHost {
    val issuePagerFragmentComponent: StorytellingInjector
}
