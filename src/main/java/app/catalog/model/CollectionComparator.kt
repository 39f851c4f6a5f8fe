package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * Sort key for collections. The property field is serialized under the key publicationDate.
 */
data class CollectionComparator(
    @SerializedName("name")
    val name: StringComparator? = null,
    @SerializedName("publicationDate")
    val property: PropertyComparator? = null
)
