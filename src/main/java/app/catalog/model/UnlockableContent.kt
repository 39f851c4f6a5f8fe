/*
 * Content that can be unlocked, with a Long publication date and thumbnails; unlike
 * UnlockableIssue, productId is nullable and extended thumbnails are included.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class UnlockableContent(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("publicationDate") val publicationDate: Long,
    @SerializedName("productId") val productId: String?,
    @SerializedName("publicationId") val publicationId: String,
    @SerializedName("thumbnails") val thumbnails: Map<String, String>,
    @SerializedName("thumbnailsExtended") val thumbnailsExtended: Map<String, CatalogThumbnail>
)
