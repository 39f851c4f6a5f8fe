package app.catalog.model2

import app.catalog.model.ContentComparator
import app.catalog.model.ContentFetchOptions
import app.catalog.model.ContentFilter
import com.google.gson.annotations.SerializedName

/**
 * Defines parameters for a query of [ContentConnection] entities.
 *
 * Using the parameters, a subset of [ContentConnection] entities can be retrieved and optionally sorted.
 *
 * @property[contentFilter] An optional [ContentFilter] used to filter [ContentConnection] entities.
 * @property[sort] The optional sorting order. Provide a list of [ContentComparator] to specify the sort order, where
 *   the first entry has the highest and the last entry has the lowest precedence.
 * @property[first] The maximum number of [ContentConnection] entities to return per page.
 * @property[after] The parameter used to get the next page in a paginated query.
 * @property[fetchOptions] Optional configuration of the result.
 */
data class GetContentsParams(
    @SerializedName("contentFilter") val contentFilter: ContentFilter? = null,
    @SerializedName("sort") val sort: List<ContentComparator>? = null,
    @SerializedName("first") val first: Int? = null,
    @SerializedName("after") val after: String? = null,
    @SerializedName("fetchOptions") val fetchOptions: ContentFetchOptions? = null
)
