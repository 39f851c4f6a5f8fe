/*
 * Fetch options holding a nullable totalCount flag, null by default.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class AppSettingFetchOptions(
    @SerializedName("totalCount") val totalCount: Boolean? = null
)
