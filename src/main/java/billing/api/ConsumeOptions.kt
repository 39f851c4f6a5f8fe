/*
 * Gson-mapped wrapper for a nullable "contentIds" string list, nested inside PurchaseParams.
 */
package billing.api

import com.google.gson.annotations.SerializedName

data class ConsumeOptions(
    @SerializedName("contentIds")
    val contentIds: List<String>?
)
