package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * Comparator settings used for publication list requests.
 *
 * @param index Comparator for sorting publications based on index.
 * @param currentContentPublicationDate Comparator for sorting publications based on publication date.
 * @param property Comparator for sorting publications based on property.
 */
data class PublicationComparator(
    @SerializedName("index") val index: DirectionComparator? = null,
    @SerializedName("currentContentPublicationDate") val currentContentPublicationDate: DateComparator? = null,
    @SerializedName("property") val property: PropertyComparator? = null
)
