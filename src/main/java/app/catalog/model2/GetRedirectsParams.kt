package app.catalog.model2

import app.catalog.model.RedirectFetchOptions
import app.catalog.model.RedirectFilter
import com.google.gson.annotations.SerializedName

/**
 * @property redirectFilter A restrictive criteria for selecting a subset of all redirects.
 * @property first The number of records to fetch.
 * @property after An opaque string used to implement pagination.
 * @property fetchOptions An object that indicates what fields to fetch.
 */
data class GetRedirectsParams(
    @SerializedName("redirectFilter")
    val redirectFilter: RedirectFilter? = null,
    @SerializedName("first")
    val first: Int? = null,
    @SerializedName("after")
    val after: String? = null,
    @SerializedName("fetchOptions")
    val fetchOptions: RedirectFetchOptions? = null
)
