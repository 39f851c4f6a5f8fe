package app.model

/**
 * A content bundle of an issue, a preview issue or a promo content (content_bundles table).
 */
data class ContentBundle(
    val id: String,
    val version: Int,
    val url: String,
    val contentLength: Long,
    val numberOfPages: Int
) {
    var issueId: String? = null
    var previewIssueId: String? = null
    var promoContentId: String? = null
}
