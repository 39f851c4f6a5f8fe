package pager

import com.raltalor.purple.android.commons.bundle.ContentBundle
import issue.BaseIssue

/**
 * What the issue pager shows: the opened issue's content and bundle, and which of the pager's
 * actions (sharing, the share menu, bookmarks) are on.
 */
data class IssuePagerConfiguration(
    val contentId: String,
    val contentName: String,
    val contentBundle: ContentBundle,
    val issue: BaseIssue,
    val isPreview: Boolean,
    val isSharingEnabled: Boolean,
    val isMultiPageSharingEnabled: Boolean,
    val isShareMenuEnabled: Boolean,
    val isBookmarkEnabled: Boolean
)
