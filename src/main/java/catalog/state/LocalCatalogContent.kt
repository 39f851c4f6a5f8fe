/*
 * Serializable view of one stored bundle, issue or post, built by the mapper functions. It pairs
 * the item's identity and fixed content type with a nested state snapshot.
 */
package catalog.state

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.ContentType

data class LocalCatalogContent(
    @SerializedName("id") val id: String,
    @SerializedName("version") val version: Int,
    @SerializedName("name") val name: String,
    @SerializedName("publicationId") val publicationId: String,
    @SerializedName("contentType") val contentType: ContentType,
    @SerializedName("state") val state: CatalogContentState,
) {
}
