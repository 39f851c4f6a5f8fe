package app.catalog.db

import com.raltalor.purple.android.catalog.db.catalog.CatalogIssueContentType

/**
 * A downloadable content of an issue or a preview issue (issue_contents table).
 */
data class IssueContent(
    val id: String,
    val url: String,
    val contentLength: Long,
    val type: CatalogIssueContentType,
    val issueId: String?,
    val previewIssueId: String?
)
