package app.catalog.db

import issue.IssuePublication
import issues.DownloadableIssue

/**
 * An issue stored in the local catalog. Its content package has the issue's id.
 */
data class DatabaseCatalogIssue(
    override val id: String,
    override val version: Int,
    override val name: String,
    val publicationId: String,
    override val alias: String? = null,
    override val trackingProperties: Map<String, String> = emptyMap(),
    override val publication: IssuePublication = IssuePublication(publicationId)
) : DownloadableIssue {

    override val contentId: String get() = id

    override val isPreview: Boolean get() = false
}
