/*
 * Gson-mapped details nested in PriceInfo's optional "introductoryPrice": a display string,
 * numeric price, period string and cycle count.
 */
package billing.api

import com.google.gson.annotations.SerializedName

data class IntroductoryPriceInfo(
    @SerializedName("formattedPrice")
    val formattedPrice: String,

    @SerializedName("price")
    val price: Double,

    @SerializedName("pricePeriod")
    val pricePeriod: String,

    @SerializedName("priceCycles")
    val priceCycles: Int
)
