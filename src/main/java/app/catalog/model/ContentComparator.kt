/*
 * Optional sort settings for content, serialized by Gson; each defaults to null, so a caller sets
 * only the ones it needs.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class ContentComparator(
    @SerializedName("name")
    val name: StringComparator? = null,
    @SerializedName("index")
    val index: DirectionComparator? = null,
    @SerializedName("publicationDate")
    val publicationDate: DateComparator? = null,
    @SerializedName("property")
    val property: PropertyComparator? = null
)
