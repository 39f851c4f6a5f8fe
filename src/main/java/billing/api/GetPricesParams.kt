/*
 * Gson-mapped holder of a nullable "productIds" list of string identifiers.
 */
package billing.api

import com.google.gson.annotations.SerializedName

data class GetPricesParams(
    @SerializedName("productIds")
    val productIds: List<String>?
)
