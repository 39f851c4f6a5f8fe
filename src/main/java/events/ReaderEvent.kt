package events

import app.analytics.AnalyticsEvent
import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.commons.bundle.ContentBundleUtils
import issue.BaseIssue

/**
 * An event of the reader about an issue's content (ISSUE_ID is the content id, ISSUE_NAME its
 * name), with the attributes of the issue, the page and the custom dimensions it is given.
 */
abstract class ReaderEvent(name: String, contentId: String?, contentName: String?) :
    AnalyticsEvent(name, contentId, contentName) {

    protected fun putIssue(issue: BaseIssue) = putAll(issueAttributes(issue))

    protected fun putContent(content: Content) = putAll(contentAttributes(content))

    protected fun putAll(attributes: Map<String, String?>) {
        attributes.forEach { (key, value) -> putAttribute(key, value) }
    }
}

/**
 * The issue's alias and publication, then the publication's and the issue's tracking properties
 * (the issue's win).
 */
fun issueAttributes(issue: BaseIssue): Map<String, String?> =
    mapOf(
        "ISSUE_ALIAS" to issue.alias,
        "PUBLICATION_ID" to issue.publication.id,
        "PUBLICATION_NAME" to issue.publication.name
    ) + issue.publication.trackingProperties + issue.trackingProperties

/**
 * The page's attributes, as ContentUrlOpenedEvent puts them.
 */
fun contentAttributes(content: Content): Map<String, String?> =
    mapOf(
        "PAGE_ID" to content.id,
        "PAGE_ALIAS" to content.alias,
        "PAGE_LABEL" to content.pageLabel,
        "PAGE_INDEX" to content.pageIndex.toString(),
        "PAGE_NUMBER" to content.pageNumber.toString(),
        "PAGE_TITLE" to ContentBundleUtils.toDisplayString(content.titles),
        "PAGE_SECTION" to ContentBundleUtils.toDisplayString(content.sections)
    )
