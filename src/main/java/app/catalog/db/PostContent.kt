package app.catalog.db

import com.raltalor.purple.android.catalog.db.catalog.CatalogIssueContentType

/**
 * A downloadable content of a post (post_contents table).
 */
data class PostContent(
    val id: String,
    val url: String,
    val contentLength: Long,
    val type: CatalogIssueContentType,
    val postId: String
)
