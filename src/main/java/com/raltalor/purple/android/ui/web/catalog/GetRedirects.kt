/*
 * Handles a redirect-page request from the web bridge by decoding the JSON argument string into
 * query parameters, then returning one page of catalog redirects loaded from the repository on the
 * I/O dispatcher.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.catalog.model.CatalogRedirect
import app.catalog.model.Page
import app.catalog.model2.GetRedirectsParams
import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.ui.web.JavaScriptApiParseError
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.logger
import kotlinx.coroutines.withContext

suspend fun CatalogJavaScriptInterface.getRedirects(
    json: String
): Page<CatalogRedirect> {
    // Malformed JSON is logged at debug level together with the raw input; that case and a null
    // parse result both fall back to default parameters, so a bad argument string still produces a
    // query.
    val params = try {
        gson.fromJson<GetRedirectsParams>(json, GetRedirectsParams::class.java)
    } catch (e: JsonSyntaxException) {
        logger.debug(JavaScriptApiParseError(json, e))
        null
    } ?: GetRedirectsParams()
    // Only the repository call moves to the I/O dispatcher; parsing runs on the caller's context,
    // and the caller suspends until the page returns.
    return withContext(dispatcherProvider.io) {
        repository.getRedirects(
            redirectFilter = params.redirectFilter,
            first = params.first,
            after = params.after,
            fetchOptions = params.fetchOptions,
        )
    }
}
