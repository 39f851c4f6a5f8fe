/*
 * Links an id string to one CatalogPost, with both fields read and written by Gson.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class BundledContent(
    @SerializedName("id") val id: String,
    @SerializedName("post") val post: CatalogPost,
)
