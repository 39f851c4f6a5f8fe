/*
 * Groups the four product lists Gson reads from one JSON object, all non-null: contents,
 * subscriptions, publication products and issues.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class GetProductsResult(
  @SerializedName("contents") val contents: List<Content>,
  @SerializedName("subscriptions") val subscriptions: List<AppSubscription>,
  @SerializedName("publicationProducts") val publicationProducts: List<PublicationProduct>,
  @SerializedName("issues") val issues: List<Issue>
)
