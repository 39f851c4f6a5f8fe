/*
 * Same shape as the collection options: an optional totalCount flag that is null by default.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class RedirectFetchOptions(
    @SerializedName("totalCount")
    val totalCount: Boolean? = null,
)
