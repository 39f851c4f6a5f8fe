/*
 * Describes a path segment match that points at a collection; type defaults to
 * PathSegmentMatchType.COLLECTION when built in Kotlin.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.PathSegmentMatchType

data class CatalogCollectionMatch(
    @SerializedName("type")
    val type: PathSegmentMatchType = PathSegmentMatchType.COLLECTION,
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String
)
