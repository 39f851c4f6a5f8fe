/*
 * Decodes a JSON argument string from the web bridge into subscription query parameters, then
 * returns one page of app subscriptions fetched from the repository on the I/O dispatcher.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.catalog.model.AppSubscription
import app.catalog.model.Page
import app.catalog.model2.GetSubscriptionsParams
import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.ui.web.JavaScriptApiParseError
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.logger
import kotlinx.coroutines.withContext

suspend fun CatalogJavaScriptInterface.getSubscriptions(
    json: String
): Page<AppSubscription> {
    // A JsonSyntaxException is logged with the raw input, and either a failed or a null parse
    // falls back to GetSubscriptionsParams defaults.
    val params = try {
        gson.fromJson<GetSubscriptionsParams>(json, GetSubscriptionsParams::class.java)
    } catch (e: JsonSyntaxException) {
        logger.debug(JavaScriptApiParseError(json, e))
        null
    } ?: GetSubscriptionsParams()
    return withContext(dispatcherProvider.io) {
        // Filter, sort and the first and after paging values pass through unchanged from the
        // parsed parameters.
        repository.getSubscriptions(
            subscriptionFilter = params.subscriptionFilter,
            sort = params.sort,
            first = params.first,
            after = params.after,
            fetchOptions = params.fetchOptions,
        )
    }
}
