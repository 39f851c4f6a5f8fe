package app.catalog.model2

import app.catalog.model.MenuFetchOptions
import app.catalog.model.MenuFilter
import com.google.gson.annotations.SerializedName

/**
 * Defines parameters for a query of [MenuConnection] entities.
 *
 * Using the parameters, a subset of [MenuConnection] entities can be retrieved.
 *
 * @param[menuFilter] An optional [MenuFilter] used to filter [MenuConnection] entities.
 * @param[first] The maximum number of [MenuConnection] entities to return per page.
 * @param[after] The parameter used to get the next page in a paginated query.
 * @param[fetchOptions] Optional configuration of the result.
 * @param[includeItems] Indicates whether to include items of the menu.
 */
internal data class GetMenusParams(
    @SerializedName("menuFilter") val menuFilter: MenuFilter? = null,
    @SerializedName("first") val first: Int? = null,
    @SerializedName("after") val after: String? = null,
    @SerializedName("fetchOptions") val fetchOptions: MenuFetchOptions? = null,
    @SerializedName("includeItems") val includeItems: Boolean = false
)
