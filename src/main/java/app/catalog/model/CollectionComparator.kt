package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * Sort key for collections, by name or by a property.
 */
data class CollectionComparator(
    @SerializedName("name")
    val name: StringComparator? = null,
    @SerializedName("property")
    val property: PropertyComparator? = null
)
