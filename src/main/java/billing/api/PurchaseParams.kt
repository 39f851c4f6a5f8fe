/*
 * Gson-mapped request pairing a nullable productId with an optional nested ConsumeOptions object.
 */
package billing.api

import com.google.gson.annotations.SerializedName

data class PurchaseParams(
    @SerializedName("productId")
    val productId: String?,
    @SerializedName("consumeOptions")
    val consumeOptions: ConsumeOptions?
)
