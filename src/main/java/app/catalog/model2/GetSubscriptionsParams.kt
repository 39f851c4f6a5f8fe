package app.catalog.model2

import app.catalog.model.SubscriptionComparator
import app.catalog.model.SubscriptionFetchOptions
import app.catalog.model.SubscriptionFilter
import com.google.gson.annotations.SerializedName

/**
 * @property subscriptionFilter A restrictive criteria for selecting a subset of subscriptions.
 * @property sort A list of fields to use for sorting the list of subscriptions.
 * @property first The number of records to fetch.
 * @property after An opaque string used to implement pagination.
 * @property fetchOptions An object that indicates what fields to fetch.
 */
data class GetSubscriptionsParams(
    @SerializedName("subscriptionFilter")
    val subscriptionFilter: SubscriptionFilter? = null,
    @SerializedName("sort")
    val sort: List<SubscriptionComparator>? = null,
    @SerializedName("first")
    val first: Int? = null,
    @SerializedName("after")
    val after: String? = null,
    @SerializedName("fetchOptions")
    val fetchOptions: SubscriptionFetchOptions? = null
)
