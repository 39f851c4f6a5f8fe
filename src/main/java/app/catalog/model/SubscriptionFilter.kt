/*
 * Describes subscription criteria as a Gson-serialized tree whose "AND" and "OR" lists nest
 * further SubscriptionFilter values. Its four leaf criteria reuse the filter types that
 * ContentFilter uses.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * All properties default to null, so SubscriptionFilter() carries no criteria at all.
 */
data class SubscriptionFilter(
    @SerializedName(value = "AND") val andFilters: List<SubscriptionFilter>? = null,
    @SerializedName(value = "OR") val orFilters: List<SubscriptionFilter>? = null,
    @SerializedName(value = "productId") val productId: StringFilter? = null,
    @SerializedName(value = "purchased") val purchased: BooleanFilter? = null,
    @SerializedName(value = "publication") val publication: PublicationFilter? = null,
    @SerializedName(value = "properties") val properties: MapFilter? = null,
)
