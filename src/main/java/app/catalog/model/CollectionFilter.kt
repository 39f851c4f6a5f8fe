/*
 * Filter settings for collections, serialized by Gson; AND and OR hold lists of the same type, so
 * filters can nest to any depth.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class CollectionFilter(
    @SerializedName("AND")
    val and: List<CollectionFilter>? = null,
    @SerializedName("OR")
    val or: List<CollectionFilter>? = null,
    @SerializedName("id")
    val id: StringFilter? = null,
    @SerializedName("name")
    val name: StringFilter? = null,
    @SerializedName("properties")
    val properties: MapFilter? = null
)
