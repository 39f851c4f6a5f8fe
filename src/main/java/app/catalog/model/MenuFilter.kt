/*
 * Builds a recursive filter: AND and OR hold nested MenuFilter lists, while name and properties
 * hold leaf filters, all null by default.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * For example, MenuFilter(or = listOf(MenuFilter(name = a), MenuFilter(name = b))) serializes as
 * {"OR":[{"name":…},{"name":…}]}.
 */
data class MenuFilter(
    @SerializedName("AND") val and: List<MenuFilter>? = null,
    @SerializedName("OR") val or: List<MenuFilter>? = null,
    @SerializedName("name") val name: StringFilter? = null,
    @SerializedName("properties") val properties: MapFilter? = null
)
