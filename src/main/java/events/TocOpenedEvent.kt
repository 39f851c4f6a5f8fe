/*
 * Builds the table-of-contents event; the protected constructor lets subclasses such as
 * PreviewTocOpenedEvent give their own event name.
 */
package events

import issue.BaseIssue

/**
 * The table of contents of an issue was opened.
 */
open class TocOpenedEvent protected constructor(
    name: String,
    contentId: String,
    contentName: String,
    issue: BaseIssue,
    customDimensions: Map<String, String>
) : ReaderEvent(name, contentId, contentName) {

    constructor(contentId: String, contentName: String, issue: BaseIssue, customDimensions: Map<String, String>) :
        this("PRESENTER_TOC_OPENED", contentId, contentName, issue, customDimensions)

    /**
     * Runs for both constructors, so every subclass carries the same issue attributes and custom
     * dimensions.
     */
    init {
        putIssue(issue)
        putAll(customDimensions)
    }
}
