package screens

import issue.BaseIssue

/**
 * An issue the reader came back to, under the tracking name the opener gave.
 */
class IssueResumedScreenView(trackingName: String?, issue: BaseIssue, customDimensions: Map<String, String>) :
    ReaderScreenView("PRESENTER_ISSUE_RESUMED") {

    init {
        putAttribute("TRACKING_NAME", trackingName)
        putIssue(issue)
        putAll(customDimensions)
    }
}
