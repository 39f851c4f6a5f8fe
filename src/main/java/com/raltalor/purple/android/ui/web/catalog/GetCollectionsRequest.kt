/*
 * Forwards a collection query to the repository and returns one page of collections, with each
 * collection's elements included when requested.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.catalog.model.CatalogCollection
import app.catalog.model.Page
import app.catalog.model2.GetCollectionsParams
import app.catalog.model2.GetElementsParams

/**
 * params controls the collection paging and whether elements are fetched; when elementsParams is
 * null, the element first, after and fetch options are all passed as null.
 */
internal class GetCollectionsRequest(
    private val javaScriptInterface: CatalogJavaScriptInterface,
    private val params: GetCollectionsParams,
    private val elementsParams: GetElementsParams?
) {
    /**
     * invokes the data request
     */
    suspend operator fun invoke(): Page<CatalogCollection> =
        javaScriptInterface.repository.getCollections(
            collectionFilter = params.collectionFilter,
            sort = params.sort,
            first = params.first,
            after = params.after,
            fetchOptions = params.fetchOptions,
            fetchElements = params.includeElements,
            elementsFirst = elementsParams?.first,
            elementsAfter = elementsParams?.after,
            elementFetchOptions = elementsParams?.fetchOptions
        )
}
