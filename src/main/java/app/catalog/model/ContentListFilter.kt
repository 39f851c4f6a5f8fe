/*
 * Holds content-list criteria; negated is a non-null Boolean defaulting to false, so Gson writes
 * it even when unset.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class ContentListFilter(
    @SerializedName(value = "negated") val negated: Boolean = false,
    @SerializedName(value = "content") val content: ContentListContentFilter? = null,
    @SerializedName(value = "size") val size: IntFilter? = null,
)
