/*
 * Nests filters: AND and OR hold child PropertyFilter lists, and key holds a StringFilter. Each
 * defaults to null.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class PropertyFilter(
        @SerializedName("AND")
        val and: List<PropertyFilter>? = null,
        @SerializedName("OR")
        val or: List<PropertyFilter>? = null,
        @SerializedName("key")
        val key: StringFilter? = null
)
