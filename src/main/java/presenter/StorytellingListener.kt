package presenter

import com.raltalor.purple.android.presenter.storytelling.StorytellingFragment
import com.raltalor.purple.storytellingengine.android.widget.action.STAction

/**
 * What a page fragment tells the fragment it is a child of (the issue pager). The per-event
 * callbacks do nothing unless the parent overrides them.
 */
interface StorytellingListener {
    /** The page's start file was read and is shown. */
    fun onStorytellingFileLoaded(fragment: StorytellingFragment) {}

    /** The page's start file could not be read. */
    fun onStorytellingFileLoadFailed(fragment: StorytellingFragment) {}

    /** The page's engine is ready (its document and background are set). */
    fun onStorytellingEngineReady(fragment: StorytellingFragment) {}

    /** The purchase button of a preview page was tapped; [purchased] tells whether the issue is owned already. */
    fun onStorytellingPurchaseRequested(purchased: Boolean) {}

    /** The page's views are ready. */
    fun onStorytellingFragmentReady(fragment: StorytellingFragment) {}

    /** A page asked for something meant for the app. */
    fun onStorytellingAction(action: STAction)

    fun onStorytellingFragmentRemoved(fragment: StorytellingFragment)

    fun onElementChanged(fragment: StorytellingFragment)
}
