/*
 * Gson-mapped result wrapping a non-null list of PriceInfo entries under "priceInfos".
 */
package billing.api

import com.google.gson.annotations.SerializedName

data class GetPricesResult(
    @SerializedName("priceInfos")
    val priceInfos: List<PriceInfo>
)
