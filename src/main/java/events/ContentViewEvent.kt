package events

import com.raltalor.purple.android.commons.bundle.Content
import issue.BaseIssue

/**
 * A page of an issue was viewed, under the tracking name the opener gave.
 */
class ContentViewEvent(trackingName: String?, issue: BaseIssue, content: Content, customDimensions: Map<String, String>) :
    ReaderEvent("PRESENTER_CONTENT_VIEW", issue.contentId, issue.name) {

    init {
        putAttribute("TRACKING_NAME", trackingName)
        putIssue(issue)
        putContent(content)
        putAll(customDimensions)
    }
}
