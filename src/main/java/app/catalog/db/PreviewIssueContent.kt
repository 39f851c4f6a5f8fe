package app.catalog.db

import issue.IssuePublication
import issues.DownloadableIssue

/**
 * A preview issue stored in the local catalog; contentId is the issue it previews.
 */
data class PreviewIssueContent(
    override val id: String,
    override val version: Int,
    val publicationId: String,
    override val contentId: String,
    override val name: String = "",
    override val alias: String? = null,
    override val trackingProperties: Map<String, String> = emptyMap(),
    override val publication: IssuePublication = IssuePublication(publicationId)
) : DownloadableIssue {

    override val isPreview: Boolean get() = true
}
