/*
 * Pairs a non-null count with its unit enum. AppSubscription holds one of these as
 * additionalUnlocks, mapped by Gson.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.AppSubscriptionAdditionalBackIssueUnlocksUnit

data class AppSubscriptionAdditionalBackIssueUnlocks(
  @SerializedName("count") val count: Int,
  @SerializedName("unit") val unit: AppSubscriptionAdditionalBackIssueUnlocksUnit
)
