/*
 * Serializable preview entry with no name or content type. It keeps its own id and a separate
 * contentId, plus a state snapshot.
 */
package catalog.state

import com.google.gson.annotations.SerializedName

data class LocalCatalogPreviewContent(
    @SerializedName("id") val id: String,
    @SerializedName("version") val version: Int,
    @SerializedName("publicationId") val publicationId: String,
    @SerializedName("contentId") val contentId: String,
    @SerializedName("state") val state: CatalogContentState,
    ) {
}
