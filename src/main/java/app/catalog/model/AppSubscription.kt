/*
 * Holds one app subscription as Gson reads it, with each property bound to the JSON key named in
 * its annotation and the type and duration enums taken from the catalog graphql package.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.SubscriptionDuration
import com.raltalor.purple.android.catalog.graphql.SubscriptionType

/**
 * Only currentReceiptInfo is nullable; every other property is declared non-null. The four maps
 * are keyed by String: thumbnails and properties hold plain strings, while thumbnailsExtended and
 * publications hold model objects.
 */
data class AppSubscription(
  @SerializedName("id") val id: String,
  @SerializedName("name") val name: String,
  @SerializedName("description") val description: String,
  @SerializedName("type") val type: SubscriptionType,
  @SerializedName("duration") val duration: SubscriptionDuration,
  @SerializedName("hidden") val hidden: Boolean,
  @SerializedName("productId") val productId: String,
  @SerializedName("purchased") val purchased: Boolean,
  @SerializedName("additionalUnlocks") val additionalUnlocks: AppSubscriptionAdditionalBackIssueUnlocks,
  @SerializedName("unlocksAllContentDuringPeriod") val unlocksAllContentDuringPeriod: Boolean,
  @SerializedName("eligibilityInfo") val eligibilityInfo: EligibilityInfo,
  @SerializedName("currentReceiptInfo") val currentReceiptInfo: CurrentReceiptInfo?,
  @SerializedName("historicReceiptInfo") val historicReceiptInfo: HistoricReceiptInfo,
  @SerializedName("thumbnails") val thumbnails: Map<String, String>,
  @SerializedName("thumbnailsExtended") val thumbnailsExtended: Map<String, CatalogThumbnail>,
  @SerializedName("properties") val properties: Map<String, String>,
  @SerializedName("publications") val publications: Map<String, PublicationSubscription>
)
