package com.raltalor.purple.android.ui.web.catalog

import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.catalog.model.CatalogMenu
import app.catalog.model.Page
import app.catalog.model2.GetCollectionsParams
import app.catalog.model2.GetMenusParams
import app.catalog.model2.GetProductsParams
import app.catalog.model2.LookupPathSegmentsParams
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import com.raltalor.purple.android.ui.web.logger
import com.raltalor.purple.android.ui.web.parseAs
import com.raltalor.purple.android.ui.web.validate
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import kotlinx.coroutines.withContext

/**
 * The catalog calls of the kiosk pages, answered from the [repository]. Parameters come as JSON;
 * where a call has defaults, missing or malformed JSON uses them.
 */
class CatalogJavaScriptInterface(
    webView: WebView,
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
    internal val repository: GraphQLCatalogRepository,
) : BaseJavaScriptInterface(webView, dispatcherProvider) {

    internal suspend fun loadMenus(params: GetMenusParams): Page<CatalogMenu> =
        repository.loadMenus(params.menuFilter, params.first, params.after, params.fetchOptions, params.includeItems)

    @JavascriptInterface
    fun getPublications(callbackId: String, params: String?) {
        logger.debug(GetPublicationsLogMessage(callbackId, params.toString()))
        coroutineScope.runWithResult(callbackId) { getPublications(params) }
    }

    @JavascriptInterface
    fun getPublicationProducts(callbackId: String, params: String?) {
        coroutineScope.runWithResult(callbackId) { getPublicationProducts(params) }
    }

    @JavascriptInterface
    fun getProducts(callbackId: String, params: String?) {
        coroutineScope.runWithResult(callbackId) {
            val productsParams = params.parseAs<GetProductsParams>().validate()
            val productId = productsParams.productId
            require(!productId.isNullOrBlank(), NoValidProductIdMessage)
            withContext(dispatcherProvider.io) { getProducts(productId, productsParams) }
        }
    }

    @JavascriptInterface
    fun getMetadata(callbackId: String) {
        coroutineScope.runWithResult(callbackId) { withContext(dispatcherProvider.io) { getMetadata() } }
    }

    @JavascriptInterface
    fun getTaxonomies(callbackId: String, params: String) {
        coroutineScope.runWithResult(callbackId) { getTaxonomies(params) }
    }

    @JavascriptInterface
    fun getCollections(callbackId: String, params: String?) {
        coroutineScope.runWithResult(callbackId) {
            val collectionsParams = params.parseAs<GetCollectionsParams>() ?: GetCollectionsParams()
            withContext(dispatcherProvider.io) {
                CatalogJavaScriptInterfaceGetCollectionsRequest(
                    this@CatalogJavaScriptInterface, collectionsParams, collectionsParams.elementsParams,
                )()
            }
        }
    }

    @JavascriptInterface
    fun getMenus(callbackId: String, params: String?) {
        coroutineScope.runWithResult(callbackId) { getMenus(params) }
    }

    @JavascriptInterface
    fun getRedirects(callbackId: String, params: String) {
        coroutineScope.runWithResult(callbackId) { getRedirects(params) }
    }

    @JavascriptInterface
    fun getSubscriptions(callbackId: String, params: String) {
        coroutineScope.runWithResult(callbackId) { getSubscriptions(params) }
    }

    @JavascriptInterface
    fun getAppSettings(callbackId: String, params: String) {
        coroutineScope.runWithResult(callbackId) { CatalogJavaScriptInterfaceGetAppSettingsParse(params, this@CatalogJavaScriptInterface)() }
    }

    @JavascriptInterface
    fun lookupPathSegments(callbackId: String, params: String?) {
        coroutineScope.runWithResult(callbackId) {
            val lookupParams = params.parseAs<LookupPathSegmentsParams>().validate()
            withContext(dispatcherProvider.io) { lookupPathSegments(lookupParams) }
        }
    }
}
