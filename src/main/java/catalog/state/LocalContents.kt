/*
 * Top-level JSON payload that combines full contents and preview contents as two non-null lists.
 */
package catalog.state

import com.google.gson.annotations.SerializedName

data class LocalContents(
    @SerializedName("contents") val contents: List<LocalCatalogContent>,
    @SerializedName("previewContents") val previewContents: List<LocalCatalogPreviewContent>,
) {
}
