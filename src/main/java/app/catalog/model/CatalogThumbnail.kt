/*
 * Describes one thumbnail by kind and URL, plus free-form string properties.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class CatalogThumbnail(
    @SerializedName("kind")
    val kind: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("properties")
    val properties: Map<String, String>,
)
