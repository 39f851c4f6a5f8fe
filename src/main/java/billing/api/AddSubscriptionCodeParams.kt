/*
 * Gson-mapped holder of a single nullable "code" JSON value.
 */
package billing.api

import com.google.gson.annotations.SerializedName

data class AddSubscriptionCodeParams(
    @SerializedName("code")
    val code: String?
)
