/*
 * Gson-mapped price entry for one productId, pairing a display string with a numeric amount and
 * currency; introductoryPrice and trialPeriod may be null.
 */
package billing.api

import com.google.gson.annotations.SerializedName

data class PriceInfo(
    @SerializedName("productId")
    val productId: String,

    @SerializedName("formattedPrice")
    val formattedPrice: String,

    @SerializedName("price")
    val price: Double,

    @SerializedName("currency")
    val currency: String,

    @SerializedName("introductoryPrice")
    val introductoryPrice: IntroductoryPriceInfo?,

    @SerializedName("trialPeriod")
    val trialPeriod: String?
)
