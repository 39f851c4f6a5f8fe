package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * Options when the [Subscription] objects are fetched
 *
 * @property totalCount If true amount of total `subscription` items is fetched
 */
data class SubscriptionFetchOptions(
    @SerializedName("totalCount")
    val totalCount: Boolean? = null
)
