/*
 * Optional fetch flag; a null totalCount leaves the choice unset.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class CollectionFetchOptions(
    @SerializedName("totalCount")
    val totalCount: Boolean? = null,
)
