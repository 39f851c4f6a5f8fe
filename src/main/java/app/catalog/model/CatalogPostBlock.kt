/*
 * A structured post body block, mapped to JSON keys with Gson.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * Blocks link into a tree by id: parentId points upward and may be null, and children lists child
 * block ids rather than nested block objects.
 */
data class CatalogPostBlock(
    @SerializedName("id")
    val id: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("properties")
    val properties: Map<String, String>,
    @SerializedName("parentId")
    val parentId: String?,
    @SerializedName("children")
    val children: List<String>,
    @SerializedName("sequence")
    val sequence: Int,
    @SerializedName("level")
    val level: Int,
    @SerializedName("html")
    val html: String
)
