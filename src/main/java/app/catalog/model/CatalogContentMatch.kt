/*
 * Describes a path segment match that points at a content item. type defaults to
 * PathSegmentMatchType.CONTENT when built in Kotlin, and postType is nullable.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.ContentType
import com.raltalor.purple.android.catalog.graphql.PathSegmentMatchType

data class CatalogContentMatch(
    @SerializedName("type")
    val type: PathSegmentMatchType = PathSegmentMatchType.CONTENT,
    @SerializedName("id")
    val id: String,
    @SerializedName("contentType")
    val contentType: ContentType,
    @SerializedName("postType")
    val postType: String?
)
