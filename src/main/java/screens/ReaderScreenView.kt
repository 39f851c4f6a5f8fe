package screens

import com.raltalor.purple.android.commons.bundle.Content
import events.contentAttributes
import events.issueAttributes
import issue.BaseIssue
import views.ViewEvent

/**
 * A screen of the reader, with the attributes of the issue and page it shows (as the reader's
 * events put them).
 */
abstract class ReaderScreenView(name: String) : ViewEvent(name) {

    protected fun putIssueContent(contentId: String?, contentName: String?) {
        putAttribute("ISSUE_ID", contentId)
        putAttribute("ISSUE_NAME", contentName)
    }

    protected fun putIssue(issue: BaseIssue) {
        putIssueContent(issue.contentId, issue.name)
        putAll(issueAttributes(issue))
    }

    protected fun putContent(content: Content) = putAll(contentAttributes(content))

    protected fun putAll(attributes: Map<String, String?>) {
        attributes.forEach { (key, value) -> putAttribute(key, value) }
    }
}
