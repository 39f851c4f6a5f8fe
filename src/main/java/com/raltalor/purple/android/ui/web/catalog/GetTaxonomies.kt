/*
 * Turns a JSON argument string from the web bridge into a taxonomy query, then returns one page of
 * catalog taxonomies, optionally with their contents, loaded from the repository on the I/O
 * dispatcher.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.catalog.model.CatalogTaxonomy
import app.catalog.model.Page
import app.catalog.model2.GetTaxonomiesParams
import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.ui.web.JavaScriptApiParseError
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.logger
import kotlinx.coroutines.withContext

suspend fun CatalogJavaScriptInterface.getTaxonomies(
    json: String
): Page<CatalogTaxonomy> {
    // Bad JSON is logged and replaced by default GetTaxonomiesParams, and a null parse result is
    // handled the same way.
    val params = try {
        gson.fromJson<GetTaxonomiesParams>(json, GetTaxonomiesParams::class.java)
    } catch (e: JsonSyntaxException) {
        logger.debug(JavaScriptApiParseError(json, e))
        null
    } ?: GetTaxonomiesParams()
    // When contentsParams is absent, every content argument below is null, while includeContents
    // is still taken from the top-level params.
    val contentParams = params.contentsParams
    return withContext(dispatcherProvider.io) {
        repository.getTaxonomies(
            taxonomyFilter = params.taxonomyFilter,
            taxonomySort = params.sort,
            first = params.first,
            after = params.after,
            fetchOptions = params.fetchOptions,
            includeContents = params.includeContents,
            contentFilter = contentParams?.contentFilter,
            contentSort = contentParams?.sort,
            contentFirst = contentParams?.first,
            contentAfter = contentParams?.after,
            contentFetchOptions = contentParams?.fetchOptions,
        )
    }
}
