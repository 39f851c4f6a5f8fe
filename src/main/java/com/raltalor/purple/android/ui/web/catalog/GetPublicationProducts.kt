/*
 * Decodes a JSON argument into publication product query parameters and runs the repository fetch
 * on the IO dispatcher, returning one page of publication products. Parse failures are logged at
 * debug level rather than thrown, so the page is then built from default parameters.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.catalog.model.Page
import app.catalog.model.PublicationProduct
import app.catalog.model2.GetPublicationProductsParams
import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.ui.web.JavaScriptApiParseError
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.logger
import kotlinx.coroutines.withContext

internal suspend fun CatalogJavaScriptInterface.getPublicationProducts(
    json: String?,
): Page<PublicationProduct> {
    // Missing or malformed JSON falls back to the default parameters
    val params = try {
        gson.fromJson(json, GetPublicationProductsParams::class.java)
    } catch (e: JsonSyntaxException) {
        logger.debug(JavaScriptApiParseError(json, e))
        null
    } ?: GetPublicationProductsParams()
    return withContext(dispatcherProvider.io) {
        // The arguments are positional, so their order must match fetchPublicationProducts'
        // parameter list.
        repository.fetchPublicationProducts(
            params.publicationProductFilter,
            params.maxUnlockableContents,
            params.unlockableContentsFilter,
            params.first,
            params.after,
            params.fetchOptions,
        )
    }
}
