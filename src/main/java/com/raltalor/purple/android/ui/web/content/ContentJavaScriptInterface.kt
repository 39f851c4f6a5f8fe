/*
 * Serves the content calls of the web pages, each run in the inherited coroutineScope through
 * runWithResult or runWithoutResult under the page's callbackId. One-off queries ask
 * issueContentManager for a state by id and version. Content-state listeners turn repository
 * observations into a flow through collectContentStates, and the running job is kept in jobMap
 * until removeContentStateListener cancels it. openContent resolves an issue or a preview in the
 * repository before navigating to the content loader.
 */
package com.raltalor.purple.android.ui.web.content

import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.catalog.db.BundleContent
import app.catalog.db.DatabaseCatalogIssue
import app.catalog.db.DatabaseCatalogPost
import app.catalog.model.CatalogIssueState
import app.catalog.model.DefaultCatalogIssue
import app.catalog.model2.PauseDownloadResult
import catalog.state.CatalogContentState
import catalog.state.ContentStateListenerParams
import catalog.state.DownloadControlParams
import catalog.state.GetContentStatesParams
import catalog.state.LocalContents
import catalog.state.OpenContentParams
import catalog.state.toCatalogContentState
import com.raltalor.purple.android.catalog.graphql.CatalogIssueInstallState
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.catalog.graphql.toCatalogIssueState
import com.raltalor.purple.android.R
import com.raltalor.purple.android.kiosk.IssueContentManager
import com.raltalor.purple.android.kiosk.OpenContentParams.InitialPageInfo
import com.raltalor.purple.android.kiosk.OpenContentParams.InitialPageInfo.InitialElementInfo
import com.raltalor.purple.android.kiosk.OpenContentParams.TrackingConfig
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import com.raltalor.purple.android.ui.web.catalog.PauseDownloadError
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.logger
import com.raltalor.purple.android.ui.web.parseAs
import com.raltalor.purple.android.ui.web.validate
import androidx.navigation.findNavController
import dispatchers.DispatcherProvider
import presenter.ContentLoaderArgs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The content calls of the kiosk pages: the downloaded contents, their states and their downloads,
 * answered from the [repository] and the issue content manager. Downloads run in the app's scope,
 * so they go on when the page goes.
 */
class ContentJavaScriptInterface(
    webView: WebView,
    dispatcherProvider: DispatcherProvider,
    internal val repository: GraphQLCatalogRepository,
    private val issueContentManager: IssueContentManager,
    private val appCoroutineScope: CoroutineScope,
) : BaseJavaScriptInterface(webView, dispatcherProvider) {

    /**
     * Asks the manager by the bundle's own id and version; issueState and postState below do the
     * same for an issue and a post.
     */
    internal suspend fun bundleState(bundle: BundleContent): CatalogIssueState = issueContentManager.getIssueState(bundle.id, bundle.version)

    internal suspend fun issueState(issue: DatabaseCatalogIssue): CatalogIssueState = issueContentManager.getIssueState(issue.id, issue.version)

    internal suspend fun postState(post: DatabaseCatalogPost): CatalogIssueState = issueContentManager.getIssueState(post.id, post.version)

    /**
     * The bundle's state from its posts' states: installed when all are, downloading when one is,
     * with their mean progress; null while a post is not in the catalog.
     */
    internal fun combineContentState(
        content: BundleContent,
        version: Int,
        issues: Array<Pair<List<DefaultCatalogIssue>, DatabaseCatalogPost>>,
        issueId: String,
    ): CatalogContentState? {
        // The return inside map leaves combineContentState itself, because map is inline. So one
        // post whose issue list is empty makes the whole result null, which collectContentStates
        // drops.
        val states = issues.map { (postIssues, post) -> postIssues.firstOrNull()?.toCatalogIssueState(post.id) ?: return null }
        // For example INSTALLED, INSTALLED and NOT_INSTALLED give PARTIALLY_INSTALLED. An empty
        // array gives INSTALLED, because all is true on an empty list.
        val installState = when {
            states.all { it.installState == CatalogIssueInstallState.INSTALLED } -> CatalogIssueInstallState.INSTALLED
            states.all { it.installState == CatalogIssueInstallState.NOT_INSTALLED } -> CatalogIssueInstallState.NOT_INSTALLED
            else -> CatalogIssueInstallState.PARTIALLY_INSTALLED
        }
        // The update flag is set when the caller's version is older than the bundle's or any post
        // has an update, and the error is the first non-null one in post order. Progress 40 and 80
        // gives 120 / 2 = 60, and coerceAtLeast(1) keeps an empty array from dividing by zero.
        return CatalogContentState(
            issueId, installState, version < content.version || states.any { it.updateAvailable }, states.any { it.downloading },
            states.sumOf { it.progress } / states.size.coerceAtLeast(1), states.firstNotNullOfOrNull { it.error },
        )
    }

    /**
     * Each loader is built on this interface and invoked with the block's receiver. Their lists
     * are joined in the order bundles, issues, posts, and the second list of LocalContents is
     * always empty.
     */
    @JavascriptInterface
    fun getLocalContents(callbackId: String) {
        coroutineScope.runWithResult(callbackId) {
            LocalContents(
                BundlesLocalContentsLoader(this@ContentJavaScriptInterface)(this) +
                    IssuesLocalContentsLoader(this@ContentJavaScriptInterface)(this) +
                    PostsLocalContentsLoader(this@ContentJavaScriptInterface)(this),
                emptyList(),
            )
        }
    }

    @JavascriptInterface
    fun getContentStates(callbackId: String, params: String?) {
        coroutineScope.runWithResult(callbackId) {
            // A null parse result gives null contents, which fail the require below just as an
            // empty list does.
            val contents = params.parseAs<GetContentStatesParams>()?.contents
            require(!contents.isNullOrEmpty(), NoValidContentsMessage)
            contents.map { issueContentManager.getIssueState(it.contentId, it.contentVersion).toCatalogContentState() }
        }
    }

    /** Sends `content.contentState` with the content's state on each of its changes. */
    @JavascriptInterface
    fun addContentStateListener(callbackId: String, params: String?) {
        coroutineScope.runWithoutResult(callbackId) {
            val listenerParams = params.parseAs<ContentStateListenerParams>().validate()
            require(!listenerParams.contentId.isNullOrBlank(), NoContentIdMessage)
            // With no matching bundle, post or catalog issue, Unit is passed on.
            // collectContentStates turns Unit into an empty flow, so the listener job ends without
            // sending anything.
            val content = findContent(listenerParams) ?: Unit
            // The flow is cold, so nothing is observed until launchIn below starts it.
            val states = flow {
                collectContentStates(
                    this@ContentJavaScriptInterface, listenerParams.publicationId, listenerParams.contentId,
                    listenerParams.contentVersion, content,
                )
            }
            // The key is the event name followed by the content id, so id a1 gives
            // "content.contentStatea1". removeContentStateListener builds the same key through
            // contentId. A second listener for the same id replaces the stored job.
            jobMap[CONTENT_STATE + listenerParams.contentId] =
                states.onEach { sendToWeb(CONTENT_STATE, gson.toJson(it)) }.launchIn(coroutineScope)
        }
    }

    @JavascriptInterface
    fun removeContentStateListener(callbackId: String, params: String?) {
        coroutineScope.runWithoutResult(callbackId) {
            // An id without a stored job makes remove return null, so nothing is cancelled.
            jobMap.remove(CONTENT_STATE + contentId(params))?.cancel()
        }
    }

    /** Starts (or resumes) the content's download; its progress shows in the content's state. */
    @JavascriptInterface
    fun startDownload(callbackId: String, params: String?) {
        coroutineScope.runWithoutResult(callbackId) {
            val contentId = contentId(params)
            // The catalog is asked for the issue so that its current version is downloaded. An
            // unknown id fails with IllegalArgumentException from requireNotNull.
            val issue = requireNotNull(repository.fetchIssues(listOf(contentId)).firstOrNull()) { "No content $contentId in the catalog" }
            // The call returns once the download flow is launched, not when it ends. A failing
            // download is logged by catch and never reaches the page's callback.
            issueContentManager.download(issue.id, issue.version)
                .catch { logger.warn(it) { "Download of $contentId failed" } }
                .launchIn(appCoroutineScope)
        }
    }

    @JavascriptInterface
    fun pauseDownload(callbackId: String, params: String?) {
        coroutineScope.runWithResult(callbackId) {
            val contentId = contentId(params)
            // Only local issues are searched. The local issueVersion, not a catalog version, is
            // used for both the state check and the pause.
            val local = issueContentManager.getLocalIssues().firstOrNull { it.issueId == contentId }
            when {
                // An id that was never downloaded gives NOT_FOUND, and an installed issue that is
                // not downloading gives NOT_DOWNLOADING. Only the last branch pauses.
                local == null -> PauseDownloadResult(false, PauseDownloadError.NOT_FOUND)
                !issueContentManager.getIssueState(contentId, local.issueVersion).downloading ->
                    PauseDownloadResult(false, PauseDownloadError.NOT_DOWNLOADING)
                else -> {
                    issueContentManager.pause(contentId, local.issueVersion)
                    PauseDownloadResult(true)
                }
            }
        }
    }

    /**
     * Opens the initial issue (else the first issue id) in the reader, on its initial page if given;
     * the id of an issue's preview opens that preview.
     */
    @JavascriptInterface
    fun openContent(callbackId: String, params: String?) {
        coroutineScope.runWithoutResult(callbackId) {
            val openParams = params.parseAs<OpenContentParams>()
            // An initialIssue id wins even when it is blank, because ?: only skips null, and a
            // blank id then fails the require. Otherwise the first non-null entry of issueIds is
            // used.
            val contentId = openParams?.initialIssue?.id ?: openParams?.issueIds?.firstNotNullOfOrNull { it }
            require(!contentId.isNullOrBlank(), NoContentIdMessage)
            val issue = repository.fetchIssues(listOf(contentId)).firstOrNull()
            // An id that is not an issue is tried as a preview's id. In that case issue stays
            // null, which marks the open below as a preview.
            val catalogIssue = requireNotNull(issue ?: repository.fetchIssueOfPreview(contentId)) { "No content $contentId in the catalog" }
            val page = openParams?.initialIssue?.initialPage
            val initialPage = page?.let {
                // Element info is built only when the element has an alias or id. Its alignment,
                // TOP_LEFT when absent, is mapped to the reader's enum by name, so valueOf throws
                // if that enum lacks the name.
                InitialPageInfo(it.id, it.alias, it.index, it.initialElement?.aliasOrId?.let { element ->
                    InitialElementInfo(element, InitialElementInfo.ContentElementAlignment.valueOf((it.initialElement.alignment ?: ElementAlignment.TOP_LEFT).name))
                })
            }
            val tracking = TrackingConfig(
                customDimensions = openParams?.tracking?.customDimensions.orEmpty(),
                trackingName = openParams?.tracking?.trackingName,
            )
            // The arguments are, in order: the id as given, the issue's name, true when the id
            // resolved as a preview, tracking, the initial page, the version of the issue or else
            // of its preview, the alias and the publication id.
            val readerParams = com.raltalor.purple.android.kiosk.OpenContentParams(
                contentId, catalogIssue.name, issue == null, tracking, initialPage,
                issue?.version ?: catalogIssue.previewIssue!!.version, catalogIssue.alias, catalogIssue.publicationId,
            )
            // The NavController is found from the WebView's view hierarchy, and the reader
            // arguments travel as a Bundle built by ContentLoaderArgs.
            webView.findNavController().navigate(R.id.contentLoader, ContentLoaderArgs(readerParams).toBundle())
        }
    }

    /**
     * Shared by the remove, download and pause calls. A null or blank id fails with
     * NoContentIdMessage, and the require also smart-casts contentId to a non-null String.
     */
    private fun contentId(params: String?): String {
        val contentId = params.parseAs<DownloadControlParams>()?.contentId
        require(!contentId.isNullOrBlank(), NoContentIdMessage)
        return contentId
    }

    /** The downloaded bundle or post, else the catalog issue with the listener's content id. */
    private suspend fun findContent(params: ContentStateListenerParams): Any? =
        repository.getLocalBundles().firstOrNull { it.id == params.contentId }
            ?: repository.getLocalPosts().firstOrNull { it.id == params.contentId }
            ?: repository.fetchIssues(listOf(params.contentId)).firstOrNull()
                ?.let { DatabaseCatalogIssue(it.id, params.contentVersion, it.name, it.publicationId) }

    private companion object {
        /**
         * Used both as the event name sent to the page and as the prefix of listener keys in
         * jobMap.
         */
        const val CONTENT_STATE = "content.contentState"
    }
}
