/*
 * Summary of one taxonomy entry: id, internalId, name, type and a string properties map, plus a
 * nullable parentId and a nullable seoMetadata map.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class TaxonomySummary(
    @SerializedName("id") val id: String,
    @SerializedName("internalId") val internalId: String,
    @SerializedName("name") val name: String,
    @SerializedName("type") val type: String,
    @SerializedName("parentId") val parentId: String?,
    @SerializedName("properties") val properties: Map<String, String>,
    @SerializedName("seoMetadata") val seoMetadata: Map<String, String>?
)
