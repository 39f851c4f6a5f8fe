/*
 * Rebuilds the pager's configuration from its argument bundle. ARG_PREVIEW picks a
 * PreviewIssueContent or a DatabaseCatalogIssue, and the caller supplies the sharing and bookmark
 * switches, which the bundle does not hold.
 */
package pager

import android.os.Bundle
import app.catalog.db.DatabaseCatalogIssue
import app.catalog.db.PreviewIssueContent
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.kiosk.purple.model.TocStyle
import toc.TocConfiguration

/**
 * Reads the issue pager's arguments (those IssuePagerFragment.newInstance writes).
 */
class IssuePagerModule(private val arguments: Bundle) {

    @Suppress("DEPRECATION")
    fun issuePagerConfiguration(isSharingEnabled: Boolean, isMultiPageSharingEnabled: Boolean, isBookmarkEnabled: Boolean): IssuePagerConfiguration {
        // The issue id, content id, content name and content bundle must be present; a missing one
        // throws NullPointerException through !!.
        val issueId = arguments.getString("ARG_ISSUE_ID")!!
        val contentId = arguments.getString("ARG_CONTENT_ID")!!
        val contentName = arguments.getString("ARG_CONTENT_NAME")!!
        val version = arguments.getInt("ARG_CONTENT_VERSION")
        val isPreview = arguments.getBoolean("ARG_PREVIEW")
        val alias = arguments.getString("ARG_ISSUE_ALIAS")
        // A missing publication id becomes an empty string, not null.
        val publicationId = arguments.getString("ARG_PUBLICATION_ID").orEmpty()
        val issue = if (isPreview) {
            PreviewIssueContent(issueId, version, publicationId, contentId, contentName, alias)
        } else {
            DatabaseCatalogIssue(issueId, version, contentName, publicationId, alias)
        }
        // An absent ARG_CONTENT_SHARE_ICON_DISABLED reads as false, so the share menu is then on.
        return IssuePagerConfiguration(
            contentId, contentName, arguments.getParcelable<ContentBundle>("ARG_CONTENT_BUNDLE")!!, issue, isPreview,
            isSharingEnabled, isMultiPageSharingEnabled, !arguments.getBoolean("ARG_CONTENT_SHARE_ICON_DISABLED"), isBookmarkEnabled,
        )
    }

    /**
     * ARG_TOC_STYLE is an index into TocStyle.entries. Absent, it reads as 0, the first style; an
     * out-of-range value throws IndexOutOfBoundsException.
     */
    fun tocConfiguration(): TocConfiguration = TocConfiguration(
        TocStyle.entries[arguments.getInt("ARG_TOC_STYLE")],
        isExpanded = false,
        isForceLarge = false,
        isTocButtonEnabled = !arguments.getBoolean("ARG_DISABLE_TOC_BUTTON"),
    )
}
