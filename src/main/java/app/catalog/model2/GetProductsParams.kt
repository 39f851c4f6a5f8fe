package app.catalog.model2

import app.catalog.model.ContentFetchOptions
import com.google.gson.annotations.SerializedName

/**
 * Defines parameters for a query of [Product] entities.
 *
 * @property[productId] The ID of an associated product.
 * @property[fetchOptions] Optional configuration of the result.
 */
internal data class GetProductsParams(
    @SerializedName("productId") val productId: String? = null,
    @SerializedName("fetchOptions") val fetchOptions: ContentFetchOptions? = null
)
