package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * Represents a menu item within a catalog menu.
 *
 * @param id The unique identifier of the menu item.
 * @param sortIndex The index of the menu item used for sorting.
 * @param parentId The ID of the parent menu item, if any.
 * @param url The URL associated with this menu item.
 * @param name The name of the menu item.
 * @param title The title of the menu item.
 * @param description A description of the menu item.
 * @param target The target of the menu item.
 * @param cssClasses A list of CSS classes applied to this menu item.
 * @param properties Additional properties associated with this menu item.
 * @param thumbnailsExtended Extended thumbnails for the menu item.
 */
data class CatalogMenuItem(
    @SerializedName("id") val id: String,
    @SerializedName("sortIndex") val sortIndex: Int,
    @SerializedName("parentId") val parentId: String?,
    @SerializedName("url") val url: String,
    @SerializedName("name") val name: String,
    @SerializedName("title") val title: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("target") val target: String?,
    @SerializedName("cssClasses") val cssClasses: List<String>,
    @SerializedName("properties") val properties: Map<String, String>,
    @SerializedName("thumbnailsExtended") val thumbnailsExtended: Map<String, CatalogThumbnail>
)
