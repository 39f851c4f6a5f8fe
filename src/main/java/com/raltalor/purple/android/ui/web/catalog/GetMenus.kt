/*
 * Parses a JSON argument into menu parameters, then loads menus on the IO dispatcher and returns
 * the result to the caller untyped.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.catalog.model2.GetMenusParams
import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.ui.web.JavaScriptApiParseError
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.logger
import kotlinx.coroutines.withContext

internal suspend fun CatalogJavaScriptInterface.getMenus(json: String?): Any? {
    // Missing or malformed JSON falls back to the default parameters
    val params = try {
        gson.fromJson(json, GetMenusParams::class.java)
    } catch (e: JsonSyntaxException) {
        logger.debug(JavaScriptApiParseError(json, e))
        null
    } ?: GetMenusParams()
    // Parsing runs in the caller's context; only loadMenus moves to the IO dispatcher.
    return withContext(dispatcherProvider.io) {
        loadMenus(params)
    }
}
