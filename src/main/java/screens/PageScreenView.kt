/*
 * Builds the page-view tracking event. Issue id and name are put before the page's attributes, so
 * a page attribute with the same key wins.
 */
package screens

import com.raltalor.purple.android.commons.bundle.Content

/**
 * A page of an issue.
 */
class PageScreenView(contentId: String, contentName: String, content: Content) : ReaderScreenView("PRESENTER_PAGE") {

    init {
        putIssueContent(contentId, contentName)
        putContent(content)
    }
}
