/*
 * Describes one catalog taxonomy node mapped from JSON by Gson, with each property tied to the key
 * in its SerializedName annotation.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * Nullable description, parentId, seoMetadata and contents may be absent, and thumbnails appear
 * both as a string map and as a map of CatalogThumbnail records.
 */
data class CatalogTaxonomy(
    @SerializedName("id")
    val id: String,
    @SerializedName("internalId")
    val internalId: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("description")
    val description: String?,
    @SerializedName("type")
    val type: String,
    @SerializedName("parentId")
    val parentId: String?,
    @SerializedName("thumbnails")
    val thumbnails: Map<String, String>,
    @SerializedName("thumbnailsExtended")
    val thumbnailsExtended: Map<String, CatalogThumbnail>,
    @SerializedName("properties")
    val properties: Map<String, String>,
    @SerializedName("seoMetadata")
    val seoMetadata: Map<String, String>?,
    @SerializedName("contents")
    val contents: Page<Content>?,
)
