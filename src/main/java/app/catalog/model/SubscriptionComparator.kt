package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * Utility to specify the ordering of a [Subscription]
 *
 * @property index Order subscriptions by their index
 * @property property Order subscriptions by a property value
 */
data class SubscriptionComparator(
    @SerializedName("index")
    val index: DirectionComparator? = null,
    @SerializedName("property")
    val property: PropertyComparator? = null
)
