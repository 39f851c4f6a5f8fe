/*
 * Exposes the kiosk pages' catalog calls. Each JavascriptInterface method starts a coroutine in
 * the base scope and answers through runWithResult or runWithoutResult, so parse and require
 * failures become the page's error answer. Several calls pass the raw params to same-named
 * functions, and heavier repository work moves to the io dispatcher. Deletion looks each id up
 * among the repository's local issues and hands it to DeleteLocalIssue or DeleteIssueNotFound.
 * Issue state streams are kept in jobMap under "catalog.issueState" plus the issue id, so a new
 * listener for an issue replaces the old one, and onReset or onDestroy stops them all.
 */
package com.raltalor.purple.android.ui.web.catalog

import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.catalog.db.DatabaseCatalogIssue
import app.catalog.model.CatalogMenu
import app.catalog.model.Page
import app.catalog.model2.GetCollectionsParams
import app.catalog.model2.GetIssueStatesParams
import app.catalog.model2.IssueStateListenerParams
import app.catalog.model2.GetMenusParams
import app.catalog.model2.GetProductsParams
import app.catalog.model2.LookupPathSegmentsParams
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.catalog.graphql.IssueKeys
import com.raltalor.purple.android.kiosk.IssueContentManager
import com.raltalor.purple.android.kiosk.KioskManager
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.logger
import com.raltalor.purple.android.ui.web.parseAs
import com.raltalor.purple.android.ui.web.validate
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext

/**
 * The catalog calls of the kiosk pages, answered from the [repository]. Parameters come as JSON;
 * where a call has defaults, missing or malformed JSON uses them.
 */
class CatalogJavaScriptInterface(
    webView: WebView,
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
    internal val repository: GraphQLCatalogRepository,
    internal val kioskManager: KioskManager,
    private val issueContentManager: IssueContentManager,
) : BaseJavaScriptInterface(webView, dispatcherProvider) {

    /** What deleting an issue came to; answered to the page. */
    sealed class DeleteIssueResult {
        /**
         * NOT_FOUND is the only error a failed deletion can carry here.
         */
        data class Failed(val issueId: String, val error: DeleteIssueError) : DeleteIssueResult()
        data class Deleted(val issueId: String) : DeleteIssueResult()
    }

    /** Where an issue to delete is: downloaded, or nowhere on the device. */
    sealed class IssueSource {
        /**
         * Only Local reaches DeleteLocalIssue; Missing carries no data.
         */
        data class Local(val issue: DatabaseCatalogIssue) : IssueSource()
        object Missing : IssueSource()
    }

    /**
     * Every field has a default, so the class gets a no-argument constructor and absent JSON
     * fields stay null.
     */
    private data class IssueIdParams(val issueId: String? = null)

    private data class DeleteIssuesParams(val issueIds: List<String>? = null)

    /**
     * The id is matched exactly against a list fetched once per call. For example, "x" with no
     * local issue of that id yields Failed("x", NOT_FOUND) without touching storage.
     */
    private suspend fun deleteIssue(issueId: String, localIssues: List<DatabaseCatalogIssue>): DeleteIssueResult =
        when (val source = localIssues.firstOrNull { it.id == issueId }?.let { IssueSource.Local(it) } ?: IssueSource.Missing) {
            is IssueSource.Local -> DeleteLocalIssue(this, source, issueId)()
            IssueSource.Missing -> DeleteIssueNotFound(issueId)()
        }

    /**
     * Passes the parsed params' fields straight to the repository.
     */
    internal suspend fun loadMenus(params: GetMenusParams): Page<CatalogMenu> =
        repository.loadMenus(params.menuFilter, params.first, params.after, params.fetchOptions, params.includeItems)

    @JavascriptInterface
    fun getPublications(callbackId: String, params: String?) {
        // When params is null, the log shows "null".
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
            // A blank or absent productId fails here, before any io work.
            require(!productId.isNullOrBlank(), NoValidProductIdMessage)
            // After withContext returns, the answer is sent back on the main scope.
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
            // A null parse result falls back to the default GetCollectionsParams.
            val collectionsParams = params.parseAs<GetCollectionsParams>() ?: GetCollectionsParams()
            withContext(dispatcherProvider.io) {
                GetCollectionsRequest(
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
        coroutineScope.runWithResult(callbackId) { GetAppSettingsRequest(params, this@CatalogJavaScriptInterface)() }
    }

    @JavascriptInterface
    fun lookupPathSegments(callbackId: String, params: String?) {
        coroutineScope.runWithResult(callbackId) {
            val lookupParams = params.parseAs<LookupPathSegmentsParams>().validate()
            withContext(dispatcherProvider.io) { lookupPathSegments(lookupParams) }
        }
    }

    @JavascriptInterface
    fun deleteIssue(callbackId: String, params: String?) {
        coroutineScope.runWithResult(callbackId) {
            // Missing JSON, a missing field and a blank id all fail the require on the next line.
            val issueId = params.parseAs<IssueIdParams>()?.issueId
            require(!issueId.isNullOrBlank(), NoIssueIdMessage)
            deleteIssue(issueId, repository.getLocalIssues())
        }
    }

    @JavascriptInterface
    fun deleteIssues(callbackId: String, params: String?) {
        coroutineScope.runWithResult(callbackId) {
            val issueIds = params.parseAs<DeleteIssuesParams>()?.issueIds
            require(!issueIds.isNullOrEmpty(), NoIssueIdsMessage)
            // Local issues are fetched once for all ids, and the answer holds one result per id in
            // the order of issueIds.
            val localIssues = repository.getLocalIssues()
            issueIds.map { deleteIssue(it, localIssues) }
        }
    }

    @JavascriptInterface
    fun getIssueStates(callbackId: String, params: String?) {
        coroutineScope.runWithResult(callbackId) {
            // A missing issues list gives an empty answer.
            val issues = params.parseAs<GetIssueStatesParams>().validate().issues.orEmpty()
            issues.map { issueContentManager.getIssueState(it.issueId, it.issueVersion) }
        }
    }

    /** Sends `catalog.issueState` with the issue's state on each of its changes. */
    @JavascriptInterface
    fun addIssueStateListener(callbackId: String, params: String?) {
        coroutineScope.runWithoutResult(callbackId) {
            val listenerParams = params.parseAs<IssueStateListenerParams>().validate()
            val issueKeys = IssueKeys.of(listenerParams.publicationId, listenerParams.issueId)
            // FirstIssueFlow drops empty list emissions, so an event is sent only when
            // observeIssue yields at least one issue.
            val states = IssueStateFlow(
                FirstIssueFlow(repository.observeIssue(issueKeys, listenerParams.issueVersion)),
                listenerParams.issueId,
            )
            // If the key already exists, jobMap's put cancels the old stream. The call itself
            // answers as soon as the stream is launched, not when it first emits.
            jobMap[ISSUE_STATE + listenerParams.issueId] =
                states.onEach { sendToWeb(ISSUE_STATE, gson.toJson(it)) }.launchIn(coroutineScope)
        }
    }

    @JavascriptInterface
    fun removeIssueStateListener(callbackId: String, params: String?) {
        coroutineScope.runWithoutResult(callbackId) {
            val issueId = params.parseAs<IssueIdParams>()?.issueId
            require(!issueId.isNullOrBlank(), NoIssueIdMessage)
            // Removing an id with no listener is not an error: remove returns null and the call
            // still answers success.
            jobMap.remove(ISSUE_STATE + issueId)?.cancel()
        }
    }

    private companion object {
        /**
         * Serves as both the event name and the jobMap key prefix.
         */
        const val ISSUE_STATE = "catalog.issueState"
    }
}
