package app.catalog.model2

import app.catalog.model.PublicationComparator
import app.catalog.model.PublicationFetchOptions
import app.catalog.model.PublicationFilter
import com.google.gson.annotations.SerializedName

/**
 * Defines parameters for a query of [PublicationConnection] entities.
 *
 * Using the parameters, a subset of [PublicationConnection] entities can be retrieved and optionally sorted.
 *
 * @property[publicationFilter] An optional [PublicationFilter] used to filter [PublicationConnection] entities.
 * @property[sort] The optional sorting order. Provide a list of [PublicationComparator] to specify the sort order,
 *   where the first entry has the highest and the last entry has the lowest precedence.
 * @property[first] The maximum number of [PublicationConnection] entities to return per page.
 * @property[after] The parameter used to get the next page in a paginated query.
 * @property[fetchOptions] Optional configuration of the result.
 * @property[includeContents] Indicates whether to include contents of publications.
 * @property[contentsParams] The optional parameters for a query of content entities.
 */
internal data class GetPublicationsParams(
    @SerializedName("publicationFilter") val publicationFilter: PublicationFilter? = null,
    @SerializedName("sort") val sort: List<PublicationComparator>? = null,
    @SerializedName("first") val first: Int? = null,
    @SerializedName("after") val after: String? = null,
    @SerializedName("fetchOptions") val fetchOptions: PublicationFetchOptions? = null,
    @SerializedName("includeContents") val includeContents: Boolean = false,
    @SerializedName("contentsParams") val contentsParams: GetContentsParams? = null
)
