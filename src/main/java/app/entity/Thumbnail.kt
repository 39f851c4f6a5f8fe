package app.entity

/**
 * A thumbnail image of an issue or a publication (thumbnails table).
 */
data class Thumbnail(
    val id: String,
    val kind: String,
    val url: String,
    val issueId: String?,
    val publicationId: String?
)
