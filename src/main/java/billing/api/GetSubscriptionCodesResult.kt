/*
 * Gson-mapped result wrapping a non-null string list under the "subscriptionCodes" key.
 */
package billing.api

import com.google.gson.annotations.SerializedName

data class GetSubscriptionCodesResult(
    @SerializedName("subscriptionCodes")
    val subscriptionCodes: List<String>
)
