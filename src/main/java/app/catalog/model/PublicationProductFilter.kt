/*
 * Filter for querying publication products, serialized to JSON with Gson.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * Nests recursively, since AND and OR hold lists of child filters, so conditions combine into a
 * tree. Every field defaults to null, which lets callers set only the criteria they need.
 */
data class PublicationProductFilter(
    @SerializedName("AND")
    val and: List<PublicationProductFilter>? = null,
    @SerializedName("OR")
    val or: List<PublicationProductFilter>? = null,
    @SerializedName("type")
    val type: PublicationProductTypeFilter? = null,
    @SerializedName("productId")
    val productId: StringFilter? = null,
    @SerializedName("purchased")
    val purchased: BooleanFilter? = null,
    @SerializedName("hidden")
    val hidden: BooleanFilter? = null,
    @SerializedName("properties")
    val properties: MapFilter? = null
)
