/*
 * Holds two optional flags; left null, Gson by default omits them rather than writing false.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class TaxonomyFetchOptions(
    @SerializedName(value = "totalCount") val totalCount: Boolean? = null,
    @SerializedName(value = "seoMetadata") val seoMetadata: Boolean? = null,
)
