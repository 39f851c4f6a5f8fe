/*
 * Three non-null Boolean flags that Gson maps from same-named JSON keys. AppSubscription holds one
 * as historicReceiptInfo.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class HistoricReceiptInfo(
  @SerializedName("hadPurchased") val hadPurchased: Boolean,
  @SerializedName("hadTrial") val hadTrial: Boolean,
  @SerializedName("hadIntroductoryPricing") val hadIntroductoryPricing: Boolean
)
