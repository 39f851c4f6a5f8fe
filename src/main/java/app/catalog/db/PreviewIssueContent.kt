package app.catalog.db

/**
 * A preview issue stored in the local catalog; contentId is the issue it previews.
 */
data class PreviewIssueContent(
    val id: String,
    val version: Int,
    val publicationId: String,
    val contentId: String
)
