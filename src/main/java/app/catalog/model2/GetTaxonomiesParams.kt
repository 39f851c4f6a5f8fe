package app.catalog.model2

import app.catalog.model.TaxonomyComparator
import app.catalog.model.TaxonomyFetchOptions
import app.catalog.model.TaxonomyFilter
import com.google.gson.annotations.SerializedName

/**
 * @property taxonomyFilter A restrictive criteria for selecting a subset of taxonomies.
 * @property sort A list of fields to use for sorting the list of taxonomies.
 * @property first The number of records to fetch.
 * @property after An opaque string used to implement pagination.
 * @property fetchOptions An object that indicates what fields to fetch.
 * @property includeContents Whether contents should be included.
 * @property contentsParams A criteria to fetch contents.
 */
data class GetTaxonomiesParams(
    @SerializedName("taxonomyFilter")
    val taxonomyFilter: TaxonomyFilter? = null,
    @SerializedName("sort")
    val sort: List<TaxonomyComparator>? = null,
    @SerializedName("first")
    val first: Int? = null,
    @SerializedName("after")
    val after: String? = null,
    @SerializedName("fetchOptions")
    val fetchOptions: TaxonomyFetchOptions? = null,
    @SerializedName("includeContents")
    val includeContents: Boolean? = false,
    @SerializedName("contentsParams")
    val contentsParams: GetContentsParams? = null,
)
