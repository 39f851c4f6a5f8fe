package com.raltalor.purple.android.presenter.storytelling

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import com.raltalor.purple.android.bookmarks.BookmarkManager
import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.storytellingengine.android.StorytellingState
import issue.BaseIssue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import pager.IssuePagerConfiguration
import toc.TocConfiguration

/**
 * The opened issue of the pager and its bookmarks.
 */
class IssuePagerFragmentViewModel(
    val config: IssuePagerConfiguration,
    tocConfiguration: TocConfiguration,
    private val bookmarkManager: BookmarkManager,
) : ViewModel() {

    sealed class IssueState {
        object Loading : IssueState()

        data class Loaded(val tocConfiguration: TocConfiguration, val issue: BaseIssue) : IssueState()

        data class Failed(val throwable: Throwable) : IssueState()
    }

    enum class BookmarkEvent { ADDED, REMOVED }

    /** TOGGLE removes the page's bookmark if there is one; ADD_ALWAYS adds one in any case. */
    enum class BookmarkAction { ADD_ALWAYS, TOGGLE }

    val issueState: StateFlow<IssueState> = MutableStateFlow(IssueState.Loaded(tocConfiguration, config.issue))

    private val mutableBookmarkEvents = MutableSharedFlow<BookmarkEvent>(extraBufferCapacity = 1)

    val bookmarkEvents: Flow<BookmarkEvent> = mutableBookmarkEvents

    /** Whether [content] is bookmarked; null while bookmarks are off. */
    fun bookmarkState(content: Content): Flow<Boolean?> = bookmarkManager.bookmarks.map {
        if (config.isBookmarkEnabled) bookmarkManager.findPageBookmark(config.issue.id, content.id) != null else null
    }

    fun updateBookmark(issue: BaseIssue, content: Content?, screenshot: Bitmap?, action: BookmarkAction, state: StorytellingState) {
        val bookmark = bookmarkManager.findPageBookmark(issue.id, content?.id)
        if (bookmark != null && action == BookmarkAction.TOGGLE) {
            bookmarkManager.delete(bookmark.id)
            mutableBookmarkEvents.tryEmit(BookmarkEvent.REMOVED)
        } else {
            bookmarkManager.addPageBookmark(issue.id, issue.contentId, content)
            mutableBookmarkEvents.tryEmit(BookmarkEvent.ADDED)
        }
    }

    /** The page bridges report the content's lifecycle; nothing of the pager depends on it yet. */
    fun onContentOpened() {
    }

    fun onContentPaused() {
    }

    fun onContentResumed() {
    }
}
