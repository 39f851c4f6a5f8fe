package com.raltalor.purple.android.presenter.storytelling.sharing

import com.raltalor.purple.android.commons.bundle.Sharing
import com.raltalor.purple.android.config.AppConfigManager
import issue.BaseIssue

/**
 * Makes the links the app shares, from the sharing config the server sends.
 */
class SharingManager(private val appConfigManager: AppConfigManager) {

    /**
     * The link to the app, or null while the config holds none.
     */
    fun getSharingUrl(): String? = appConfigManager.appConfig?.sharingConfig?.appUrlTemplate?.takeIf { it.isNotEmpty() }

    /**
     * The link to a page: the page's own external link, else the config's content link template
     * with {contentId}, {pageId} and {pageAlias} filled in; null when there is neither.
     */
    fun getShareLink(sharing: Sharing?, pageId: String?, pageAlias: String?, issueId: String): String? =
        sharing?.externalUrl?.takeIf { it.isNotEmpty() }
            ?: appConfigManager.appConfig?.sharingConfig?.contentUrlTemplate?.takeIf { it.isNotEmpty() }
                ?.replace("{contentId}", issueId)
                ?.replace("{pageId}", pageId.orEmpty())
                ?.replace("{pageAlias}", pageAlias.orEmpty())

    /**
     * The page's sharing text followed by its link on the next line; null without a link.
     */
    fun getPageSharingText(id: String?, alias: String?, sharing: Sharing, issue: BaseIssue): String? {
        val link = getShareLink(sharing, id, alias, issue.contentId) ?: return null
        return sharing.text?.takeIf { it.isNotEmpty() }?.let { "$it\n$link" } ?: link
    }

    /**
     * The issue's name followed by the issue's link on the next line; null without a link.
     */
    fun getIssueSharingText(issue: BaseIssue, issueName: String): String? {
        val link = getShareLink(null, null, null, issue.contentId) ?: return null
        return "$issueName\n$link"
    }
}
