package events

import issue.BaseIssue

/**
 * An issue was shared from the reader; the sharer adds the custom dimensions of its screen.
 */
class IssueSharedEvent(contentId: String, issueName: String, issue: BaseIssue, customDimensions: Map<String, String>) :
    ReaderEvent("PRESENTER_ISSUE_SHARED", contentId, issueName) {

    init {
        putIssue(issue)
        putAll(customDimensions)
    }

    fun putCustomDimension(key: String, value: String) {
        putAttribute(key, value)
    }
}
