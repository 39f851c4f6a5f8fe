package screens

import issue.BaseIssue

/**
 * The table of contents of an issue.
 */
class TocScreenView(contentId: String, contentName: String, issue: BaseIssue) : ReaderScreenView("PRESENTER_TOC") {

    init {
        putIssue(issue)
        putIssueContent(contentId, contentName)
    }
}
