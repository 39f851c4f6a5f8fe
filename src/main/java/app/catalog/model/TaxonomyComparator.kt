/*
 * Holds optional id, name and property comparators; each defaults to null, so by default Gson
 * writes only those that are set.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class TaxonomyComparator(
    @SerializedName(value = "id") val id: StringComparator? = null,
    @SerializedName(value = "name") val name: StringComparator? = null,
    @SerializedName(value = "property") val property: PropertyComparator? = null,
)
