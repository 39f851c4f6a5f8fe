package app.catalog.model2

import app.catalog.model.ContentFilter
import app.catalog.model.PublicationProductFetchOptions
import app.catalog.model.PublicationProductFilter
import com.google.gson.annotations.SerializedName

/**
 * Defines parameters for a query of [PublicationProductConnection] entities.
 *
 * Using the parameters, a subset of [PublicationProductConnection] entities can be retrieved.
 *
 * @param[publicationProductFilter] An optional publication product filter used to filter [PublicationProductConnection]
 *   entities.
 * @param[maxUnlockableContents] An optional number specifying the maximum number of unlockable contents for a
 *   publication product.
 * @param[unlockableContentsFilter] An optional filter for content entries of a publication product.
 * @param[first] The maximum number of [PublicationProductConnection] entities to return per page.
 * @param[after] The parameter used to get the next page in a paginated query.
 * @param[fetchOptions] Optional configuration of the result.
 */
internal data class GetPublicationProductsParams(
    @SerializedName("publicationProductFilter") val publicationProductFilter: PublicationProductFilter? = null,
    @SerializedName("maxUnlockableContents") val maxUnlockableContents: Int? = null,
    @SerializedName("unlockableContentsFilter") val unlockableContentsFilter: ContentFilter? = null,
    @SerializedName("first") val first: Int? = null,
    @SerializedName("after") val after: String? = null,
    @SerializedName("fetchOptions") val fetchOptions: PublicationProductFetchOptions? = null
)
