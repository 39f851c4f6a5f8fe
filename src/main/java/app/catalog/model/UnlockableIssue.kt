/*
 * Issue that can be unlocked, tied to a publication; productId is required here and only plain
 * string thumbnails are carried.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class UnlockableIssue(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("publicationDate") val publicationDate: Long,
    @SerializedName("productId") val productId: String,
    @SerializedName("publicationId") val publicationId: String,
    @SerializedName("thumbnails") val thumbnails: Map<String, String>,
)
