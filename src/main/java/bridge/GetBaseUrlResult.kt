/*
 * Gson result holding one base URL under the JSON key "baseUrl".
 */
package bridge

import com.google.gson.annotations.SerializedName

data class GetBaseUrlResult(
    @SerializedName("baseUrl")
    val baseUrl: String
)
