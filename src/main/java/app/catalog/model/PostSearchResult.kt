/*
 * Wraps a matching post and its excerpt as a SearchResult. contentType overrides the interface
 * member and defaults to ContentType.POST when built in Kotlin.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.ContentType

data class PostSearchResult(
        @SerializedName("contentType")
        override val contentType: ContentType = ContentType.POST,
        @SerializedName("post")
        val post: CatalogPost,
        @SerializedName("excerpt")
        val excerpt: String
): SearchResult
