/*
 * Holds a single totalCount option; it defaults to null, which Gson's defaults leave out of the
 * JSON.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class MenuFetchOptions(
    @SerializedName("totalCount") val totalCount: Boolean? = null
)
