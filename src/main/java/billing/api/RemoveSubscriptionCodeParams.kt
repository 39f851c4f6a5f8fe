/*
 * Gson-mapped holder of a single nullable "code" value, shaped like AddSubscriptionCodeParams.
 */
package billing.api

import com.google.gson.annotations.SerializedName

data class RemoveSubscriptionCodeParams(
    @SerializedName("code")
    val code: String?
)
