package app.catalog.model2

import app.catalog.model.ContentFetchOptions
import com.google.gson.annotations.SerializedName

/**
 * Defines parameters for a query of [ElementConnection] entities.
 *
 * Using the parameters, a subset of [ElementConnection] entities can be retrieved.
 *
 * @property[first] The maximum number of [ElementConnection] entities to return per page.
 * @property[after] The parameter used to get the next page in a paginated query.
 * @property[fetchOptions] Optional configuration of the result.
 */
internal data class GetElementsParams(
    @SerializedName("first") val first: Int? = null,
    @SerializedName("after") val after: String? = null,
    @SerializedName("fetchOptions") val fetchOptions: ContentFetchOptions? = null
)
