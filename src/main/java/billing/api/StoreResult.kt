/*
 * Gson-mapped success flag; errorCode reads the JSON key "error_code" and defaults to null.
 */
package billing.api

import com.google.gson.annotations.SerializedName

data class StoreResult(@SerializedName("success") val success: Boolean,
					   @SerializedName("error_code") val errorCode: String? = null)
