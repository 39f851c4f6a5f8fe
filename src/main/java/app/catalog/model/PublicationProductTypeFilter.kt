/*
 * Pairs a PublicationProductType with a negated flag that defaults to false.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.PublicationProductType

data class PublicationProductTypeFilter(
    @SerializedName("negated")
    val negated: Boolean = false,

    @SerializedName("value")
    val value: PublicationProductType
)
