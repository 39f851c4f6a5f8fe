/*
 * Fetches a publication's products and passes contents, subscriptions and publication products
 * through unchanged. It also adds a separate list of just the contents that are issues.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.catalog.model.GetProductsResult
import app.catalog.model.Issue
import app.catalog.model2.GetProductsParams

internal suspend fun CatalogJavaScriptInterface.getProducts(
    publicationId: String,
    params: GetProductsParams,
): GetProductsResult {
    val products = repository.fetchProducts(publicationId, params.fetchOptions)
    // Contents that are not issues are left out of this list but stay in contents.
    val issues = products.contents.mapNotNull { it as? Issue }
    return GetProductsResult(
        contents = products.contents,
        subscriptions = products.subscriptions,
        publicationProducts = products.publicationProducts,
        issues = issues,
    )
}
