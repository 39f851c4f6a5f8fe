/*
 * Fetches catalog metadata and returns only its active purchases, as activePurchaseTypes.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.catalog.model2.CatalogMetadataResult

internal suspend fun CatalogJavaScriptInterface.getMetadata(): CatalogMetadataResult {
    return repository.fetchMetadata().let {
        CatalogMetadataResult(activePurchaseTypes = it.activePurchases)
    }
}
