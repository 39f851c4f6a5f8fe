/*
 * Filters taxonomy lists by content and size; size is nullable yet must always be passed.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class TaxonomyListFilter(
    @SerializedName("negated") val negated: Boolean = false,
    @SerializedName("content") val content: TaxonomyListContentFilter? = null,
    @SerializedName("size") val size: IntFilter?
)
