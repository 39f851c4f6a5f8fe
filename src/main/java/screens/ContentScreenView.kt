package screens

import com.raltalor.purple.android.commons.bundle.Content
import issue.BaseIssue

/**
 * A page of an issue, under the tracking name the opener gave.
 */
class ContentScreenView(trackingName: String?, issue: BaseIssue, content: Content, customDimensions: Map<String, String>) :
    ReaderScreenView("PRESENTER_CONTENT") {

    init {
        putAttribute("TRACKING_NAME", trackingName)
        putIssue(issue)
        putContent(content)
        putAll(customDimensions)
    }
}
