package events

import issue.BaseIssue

/**
 * An issue was opened in the reader; source and comment tell where the opening came from.
 */
class IssueOpenedEvent(source: String?, issue: BaseIssue, comment: String?) :
    ReaderEvent("ISSUE_OPENED", issue.contentId, issue.name) {

    constructor(issue: BaseIssue) : this(null, issue, null)

    init {
        putIssue(issue)
        source?.let { putAttribute("SOURCE", it) }
        comment?.let { putAttribute("COMMENT", it) }
    }
}
