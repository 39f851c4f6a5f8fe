package events

import issue.BaseIssue

/**
 * The table of contents of a preview issue was opened.
 */
class PreviewTocOpenedEvent(contentId: String, contentName: String, issue: BaseIssue, customDimensions: Map<String, String>) :
    TocOpenedEvent("PRESENTER_PREVIEW_TOC_OPENED", contentId, contentName, issue, customDimensions)
