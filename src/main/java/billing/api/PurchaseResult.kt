/*
 * Gson-mapped result pairing a non-null productId with a nullable transactionId.
 */
package billing.api

import com.google.gson.annotations.SerializedName

data class PurchaseResult(
    @SerializedName("productId")
    val productId: String,
    @SerializedName("transactionId")
    val transactionId: String?
)
