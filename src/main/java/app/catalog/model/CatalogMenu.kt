package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * Represents a menu within the catalog.
 *
 * @param id The unique identifier of the menu.
 * @param name The name of the menu.
 * @param properties Additional properties of the menu.
 * @param items A list of items contained in the menu.
 */
data class CatalogMenu(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("properties") val properties: Map<String, String>,
    @SerializedName("items") val items: List<CatalogMenuItem>?
)
