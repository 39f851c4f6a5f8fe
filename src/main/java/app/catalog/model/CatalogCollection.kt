/*
 * Holds one named collection for Gson mapping; elements is a nullable Page, so the element list
 * can be absent.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class CatalogCollection(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("properties")
    val properties: Map<String, String>,
    @SerializedName("elements")
    val elements: Page<CollectionElement>?
)
