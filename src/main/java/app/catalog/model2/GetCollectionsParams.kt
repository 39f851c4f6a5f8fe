package app.catalog.model2

import app.catalog.model.CollectionFetchOptions
import app.catalog.model.CollectionFilter
import app.catalog.model.CollectionComparator
import com.google.gson.annotations.SerializedName

/**
 * Defines parameters for a query of [CollectionConnection] entities.
 *
 * Using the parameters, a subset of [CollectionConnection] entities can be retrieved and optionally sorted.
 *
 * @property[collectionFilter] An optional [CollectionFilter] used to filter [CollectionConnection] entities.
 * @property[sort] The optional sorting order. Provide a list of [CollectionComparator] to specify the sort order,
 *   where the first entry has the highest and the last entry has the lowest precedence.
 * @property[first] The maximum number of [CollectionConnection] entities to return per page.
 * @property[after] The parameter used to get the next page in a paginated query.
 * @property[fetchOptions] Optional configuration of the result.
 * @property[includeElements] Indicates whether to include elements of collections.
 * @property[elementsParams] The optional parameters for a query of element entities.
 */
internal data class GetCollectionsParams(
    @SerializedName("collectionFilter") val collectionFilter: CollectionFilter? = null,
    @SerializedName("sort") val sort: List<CollectionComparator>? = null,
    @SerializedName("first") val first: Int? = null,
    @SerializedName("after") val after: String? = null,
    @SerializedName("fetchOptions") val fetchOptions: CollectionFetchOptions? = null,
    @SerializedName("includeElements") val includeElements: Boolean = false,
    @SerializedName("elementsParams") val elementsParams: GetElementsParams? = null
)
