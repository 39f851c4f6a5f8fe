/*
 * Gson-mapped request with a nullable productId and an optional nested ReplaceProductParams
 * object.
 */
package billing.api

import com.google.gson.annotations.SerializedName

data class SubscribeParams(
    @SerializedName("productId")
    val productId: String?,
    @SerializedName("replaceProductParams")
    val replaceProductParams: ReplaceProductParams?
)
