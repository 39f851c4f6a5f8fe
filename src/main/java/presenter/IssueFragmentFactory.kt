/*
 * Declares the two fragment builders the reader needs: one for a whole issue with its content
 * bundle, and one per storytelling page built from the engine's arguments.
 */
package presenter

import androidx.fragment.app.Fragment
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.kiosk.OpenContentParams
import com.raltalor.purple.android.presenter.storytelling.StorytellingFragment
import com.raltalor.purple.storytellingengine.android.StorytellingEngineFragment
import issue.BaseIssue

/**
 * Creates the fragment that shows an issue, and the fragments of its pages.
 */
interface IssueFragmentFactory {
    /**
     * initialPage may be null when the opener names no start page.
     */
    fun createIssueFragment(issue: BaseIssue, contentBundle: ContentBundle, initialPage: OpenContentParams.InitialPageInfo?): Fragment

    fun createStorytellingFragment(arguments: StorytellingEngineFragment.Arguments): StorytellingFragment
}
