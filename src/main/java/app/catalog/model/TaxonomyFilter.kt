/*
 * Describes taxonomy criteria as a Gson-serialized tree whose "AND" and "OR" lists nest further
 * TaxonomyFilter values.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * The contents property links back into content filtering: ContentListFilter wraps
 * ContentListContentFilter, which wraps a ContentFilter. A taxonomy can therefore be matched by
 * what it contains. Every property defaults to null.
 */
data class TaxonomyFilter(
    @SerializedName(value = "AND") val andFilters: List<TaxonomyFilter>? = null,
    @SerializedName(value = "OR") val orFilters: List<TaxonomyFilter>? = null,
    @SerializedName(value = "internalId") val internalId: StringFilter? = null,
    @SerializedName(value = "id") val id: StringFilter? = null,
    @SerializedName(value = "parentId") val parentId: StringFilter? = null,
    @SerializedName(value = "type") val type: StringFilter? = null,
    @SerializedName(value = "name") val name: StringFilter? = null,
    @SerializedName(value = "properties") val properties: MapFilter? = null,
    @SerializedName(value = "contents") val contents: ContentListFilter? = null,
)
