package model

/**
 * The preview of an issue (preview_issues table); issueId is the issue it previews.
 */
data class PreviewIssue(
    val id: String,
    val displayName: String,
    val version: Int,
    val numberOfPages: Int,
    val contentLength: Long,
    val publicationId: String,
    val issueId: String?
)
