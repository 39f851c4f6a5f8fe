package app.model

/**
 * A file that belongs to an issue, a preview issue or a promo content (assets table).
 */
data class Asset(
    val id: String,
    val version: Int,
    val url: String,
    val contentLength: Long
) {
    var issueId: String? = null
    var previewIssueId: String? = null
    var promoContentId: String? = null
}
