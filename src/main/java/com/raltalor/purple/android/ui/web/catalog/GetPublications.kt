/*
 * Decodes a JSON argument into publication query parameters, which may hold nested content
 * parameters, and fetches a page of publications on the IO dispatcher. Malformed input is logged
 * at debug level and replaced by default parameters, as in the other catalog calls.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.catalog.model.CatalogPublication
import app.catalog.model.Page
import app.catalog.model2.GetPublicationsParams
import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.ui.web.JavaScriptApiParseError
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.logger
import kotlinx.coroutines.withContext

internal suspend fun CatalogJavaScriptInterface.getPublications(
    json: String?,
): Page<CatalogPublication> {
    // Missing or malformed JSON falls back to the default parameters
    val params = try {
        gson.fromJson(json, GetPublicationsParams::class.java)
    } catch (e: JsonSyntaxException) {
        logger.debug(JavaScriptApiParseError(json, e))
        null
    } ?: GetPublicationsParams()
    // When contentsParams is absent, each content argument below is passed as null, whatever
    // includeContents holds.
    val contentParams = params.contentsParams
    return withContext(dispatcherProvider.io) {
        // Publication arguments come first, then the five content arguments, in the repository's
        // positional order.
        repository.fetchPublications(
            params.publicationFilter,
            params.sort,
            params.first,
            params.after,
            params.fetchOptions,
            params.includeContents,
            contentParams?.contentFilter,
            contentParams?.sort,
            contentParams?.first,
            contentParams?.after,
            contentParams?.fetchOptions,
        )
    }
}
