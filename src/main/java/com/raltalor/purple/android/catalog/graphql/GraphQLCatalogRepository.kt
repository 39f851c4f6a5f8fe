/*
 * Each public fetch builds a query from the query provider and passes it to query, which forces a
 * network fetch. The login family sends a mutation through the private login instead. Both paths
 * end in execute, which unwraps CatalogData and maps failures. When content fetch options are null
 * they are replaced by defaults, and a missing property filter is replaced by an empty one. Local
 * issue lookups join the content manager's records with the server's listing by issue id.
 * observeIssue fetches once from the server and then follows the download state.
 */
package com.raltalor.purple.android.catalog.graphql

import app.catalog.db.BundleContent
import app.catalog.db.DatabaseCatalogIssue
import app.catalog.db.DatabaseCatalogPost
import app.catalog.model.AppCatalogMetadata
import app.catalog.model.AppSettingFetchOptions
import app.catalog.model.AppSettingFilter
import app.catalog.model.AppSubscription
import app.catalog.model.CatalogAppSetting
import app.catalog.model.CatalogCollection
import app.catalog.model.CatalogMenu
import app.catalog.model.CatalogPublication
import app.catalog.model.CatalogQueryProvider
import app.catalog.model.CatalogRedirect
import app.catalog.model.CatalogTaxonomy
import app.catalog.model.CollectionComparator
import app.catalog.model.CollectionFetchOptions
import app.catalog.model.CollectionFilter
import app.catalog.model.ContentComparator
import app.catalog.model.ContentFetchOptions
import app.catalog.model.ContentFilter
import app.catalog.model.DefaultCatalogIssue
import app.catalog.model.EntitlementResult
import app.catalog.model.GetProductsResult
import app.catalog.model.MenuFetchOptions
import app.catalog.model.MenuFilter
import app.catalog.model.Page
import app.catalog.model.PathSegmentLookupResult
import app.catalog.model.PropertyFilter
import app.catalog.model.PublicationComparator
import app.catalog.model.PublicationFetchOptions
import app.catalog.model.PublicationFilter
import app.catalog.model.PublicationProduct
import app.catalog.model.PublicationProductFetchOptions
import app.catalog.model.PublicationProductFilter
import app.catalog.model.RedirectFetchOptions
import app.catalog.model.RedirectFilter
import app.catalog.model.StringFilter
import app.catalog.model.SubscriptionComparator
import app.catalog.model.SubscriptionFetchOptions
import app.catalog.model.SubscriptionFilter
import app.catalog.model.TaxonomyComparator
import app.catalog.model.TaxonomyFetchOptions
import app.catalog.model.TaxonomyFilter
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.cache.normalized.FetchPolicy
import com.apollographql.apollo3.cache.normalized.fetchPolicy
import com.apollographql.apollo3.exception.ApolloNetworkException
import com.google.gson.GsonBuilder
import com.raltalor.purple.android.catalog.CatalogData
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.commons.network.NetworkException
import com.raltalor.purple.android.config.AuthMode
import com.raltalor.purple.android.config.ConfigState
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.kiosk.IssueContentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import logging.Logging

/**
 * The app's catalog, read from the catalog server's GraphQL API. Each call asks the server (the
 * normalized cache is written, never read); a failed connection is a [NetworkException], a login
 * the server refuses an [EntitlementError], an answer without data an [IllegalStateException], and
 * errors beside data are [NonFatalError]s that are only logged.
 */
class GraphQLCatalogRepository(
    private val apolloClient: ApolloClient,
    private val contentListApolloClient: ApolloClient,
    private val queryProvider: CatalogQueryProvider,
    private val catalogDatabase: CatalogDatabase,
    private val entitlementManager: Lazy<EntitlementManager>,
    private val issueContentManager: Lazy<out IssueContentManager>,
    private val appCoroutineScope: CoroutineScope,
) {

    /**
     * A Gson separate from Apollo, with the two config adapters registered. Only fetchAppStatus
     * uses it, converting the settings answer into ConfigState by way of a JSON tree.
     */
    private val statusGson = GsonBuilder()
        .registerTypeAdapter(ConfigState::class.java, ConfigState.deserializer)
        .registerTypeAdapter(AuthMode::class.java, AuthMode.deserializer)
        .create()

    /**
     * Null contentFetchOptions become a default ContentFetchOptions whose fields are passed one by
     * one. The top-level fetchOptions contributes only totalCount, which is null when fetchOptions
     * is null.
     */
    suspend fun fetchPublications(
        filter: PublicationFilter?, sort: List<PublicationComparator>?, first: Int?, after: String?,
        fetchOptions: PublicationFetchOptions?, includeContents: Boolean?, contentFilter: ContentFilter?,
        contentSort: List<ContentComparator>?, contentFirst: Int?, contentAfter: String?, contentFetchOptions: ContentFetchOptions?,
    ): Page<CatalogPublication> = contentOptions(contentFetchOptions).let { o ->
        query(queryProvider.queryPublications(
            filter, sort, first, after, fetchOptions?.totalCount, includeContents, contentFilter, contentSort, contentFirst,
            contentAfter, o.includeBundledContent, o.includeResources, o.includeBlocks, o.includeHtml, o.seoMetadata, o.totalCount,
            o.properties ?: PropertyFilter(),
        ))
    }

    /**
     * No content options are involved here; fetchOptions contributes only totalCount, and the
     * query's final argument is always null.
     */
    suspend fun fetchPublicationProducts(
        filter: PublicationProductFilter?, maxUnlockableContents: Int?, unlockableContentsFilter: ContentFilter?,
        first: Int?, after: String?, fetchOptions: PublicationProductFetchOptions?,
    ): Page<PublicationProduct> = query(queryProvider.queryUnlockableContents(
        filter, maxUnlockableContents, unlockableContentsFilter, first, after, fetchOptions?.totalCount, null,
    ))

    /**
     * Passes two nulls between publicationId and the content flags. A null fetchOptions means
     * defaults, just as in fetchPublications.
     */
    suspend fun fetchProducts(publicationId: String, fetchOptions: ContentFetchOptions?): GetProductsResult =
        contentOptions(fetchOptions).let { o ->
            query(queryProvider.queryProduct(
                publicationId, null, null, o.includeBundledContent, o.includeResources, o.includeBlocks, o.includeHtml,
                o.seoMetadata, o.totalCount, o.properties ?: PropertyFilter(),
            ))
        }

    suspend fun fetchMetadata(): AppCatalogMetadata = query(queryProvider.queryAccount())

    /**
     * Unlike fetchPublications, the taxonomy fetch options pass seoMetadata as well as totalCount,
     * alongside the content options' own seoMetadata.
     */
    suspend fun getTaxonomies(
        taxonomyFilter: TaxonomyFilter?, taxonomySort: List<TaxonomyComparator>?, first: Int?, after: String?,
        fetchOptions: TaxonomyFetchOptions?, includeContents: Boolean?, contentFilter: ContentFilter?,
        contentSort: List<ContentComparator>?, contentFirst: Int?, contentAfter: String?, contentFetchOptions: ContentFetchOptions?,
    ): Page<CatalogTaxonomy> = contentOptions(contentFetchOptions).let { o ->
        query(queryProvider.queryTaxonomies(
            taxonomyFilter, taxonomySort, first, after, fetchOptions?.totalCount, fetchOptions?.seoMetadata, includeContents,
            contentFilter, contentSort, contentFirst, contentAfter, o.includeBundledContent, o.includeResources, o.includeBlocks,
            o.includeHtml, o.seoMetadata, o.totalCount, o.properties ?: PropertyFilter(),
        ))
    }

    /**
     * elementsFirst and elementsAfter page the elements within each collection.
     * elementFetchOptions is defaulted the same way as the other content options.
     */
    suspend fun getCollections(
        collectionFilter: CollectionFilter?, sort: List<CollectionComparator>?, first: Int?, after: String?,
        fetchOptions: CollectionFetchOptions?, fetchElements: Boolean?, elementsFirst: Int?, elementsAfter: String?,
        elementFetchOptions: ContentFetchOptions?,
    ): Page<CatalogCollection> = contentOptions(elementFetchOptions).let { o ->
        query(queryProvider.queryCollections(
            collectionFilter, sort, first, after, fetchOptions?.totalCount, fetchElements, elementsFirst, elementsAfter,
            o.includeBundledContent, o.includeResources, o.includeBlocks, o.includeHtml, o.seoMetadata, o.totalCount,
            o.properties ?: PropertyFilter(),
        ))
    }

    suspend fun getRedirects(
        redirectFilter: RedirectFilter?, first: Int?, after: String?, fetchOptions: RedirectFetchOptions?,
    ): Page<CatalogRedirect> = query(queryProvider.queryRedirects(redirectFilter, first, after, fetchOptions?.totalCount))

    suspend fun getSubscriptions(
        subscriptionFilter: SubscriptionFilter?, sort: List<SubscriptionComparator>?, first: Int?, after: String?,
        fetchOptions: SubscriptionFetchOptions?,
    ): Page<AppSubscription> = query(queryProvider.queryProducts(subscriptionFilter, sort, first, after, fetchOptions?.totalCount))

    suspend fun getAppSettings(
        filter: AppSettingFilter?, first: Int?, after: String?, fetchOptions: AppSettingFetchOptions?,
    ): Page<CatalogAppSetting> = query(queryProvider.querySettings(filter, first, after, fetchOptions?.totalCount))

    /**
     * includeItems is a non-null Boolean, unlike the nullable include flags of the other fetches.
     */
    suspend fun loadMenus(
        menuFilter: MenuFilter?, first: Int?, after: String?, fetchOptions: MenuFetchOptions?, includeItems: Boolean,
    ): Page<CatalogMenu> = query(queryProvider.queryMenus(menuFilter, first, after, fetchOptions?.totalCount, includeItems))

    /**
     * The server resolves the segments; the results are returned exactly as the query yields them,
     * with no matching done here.
     */
    suspend fun lookupPathSegments(pathSegments: List<String>): List<PathSegmentLookupResult> =
        query(queryProvider.queryPageByPath(pathSegments))

    /**
     * Deletes the issue's downloaded content.
     */
    suspend fun deleteIssue(issueId: String) = issueContentManager.value.deleteIssue(issueId)

    /**
     * The catalog issues with [issueIds] the server lists.
     */
    suspend fun fetchIssues(issueIds: List<String>): List<DefaultCatalogIssue> =
        query(queryProvider.queryIssues(ContentFilter(id = StringFilter(operation = StringOperation.IN, value = null, values = issueIds)), null))
            .nodes.filterIsInstance<DefaultCatalogIssue>()

    /** The catalog issue whose preview has [previewId]; null when the server lists none. */
    suspend fun fetchIssueOfPreview(previewId: String): DefaultCatalogIssue? =
        query(queryProvider.queryIssues(null, null)).nodes.filterIsInstance<DefaultCatalogIssue>().firstOrNull { it.previewIssue?.id == previewId }

    /**
     * The downloaded issues, in their downloaded version, as the server names them.
     */
    suspend fun getLocalIssues(): List<DatabaseCatalogIssue> {
        // Each local entry supplies an issueId and the downloaded version, which are destructured
        // below.
        val local = issueContentManager.value.getLocalIssues()
        // Returns early so that no IN query with an empty id list is sent.
        if (local.isEmpty()) return emptyList()
        // A single server query covers all local ids, keyed by id. For example, locals a and b
        // with only a listed yield a map holding just a.
        val issues = fetchIssues(local.map { it.issueId }).associateBy { it.id }
        // Keeps the local order and drops issues the server does not list. In that example only
        // a's DatabaseCatalogIssue is returned, carrying the local version.
        return local.mapNotNull { (issueId, version) ->
            issues[issueId]?.let { DatabaseCatalogIssue(issueId, version, it.name, it.publicationId) }
        }
    }

    /** The downloaded bundles: the content manager downloads issues only, so there are none. */
    fun getLocalBundles(): List<BundleContent> = emptyList()

    /** The downloaded posts: the content manager downloads issues only, so there are none. */
    fun getLocalPosts(): List<DatabaseCatalogPost> = emptyList()

    /**
     * The catalog issue with the local state of its [version], again on every change of the
     * downloads; an empty list when the server does not list it.
     */
    fun observeIssue(issueKeys: IssueKeys, version: Int): Flow<List<DefaultCatalogIssue>> = flow {
        // Takes the first listed issue whose publicationId matches issueKeys; an id listed only
        // under another publication counts as not listed.
        val issue = fetchIssues(listOf(issueKeys.issueId)).firstOrNull { it.publicationId == issueKeys.publicationId }
        if (issue == null) {
            emit(emptyList())
        } else {
            // The server issue is fetched only once. Every state the content manager emits is
            // copied into it, so later emissions carry a fresh state on the same server data.
            emitAll(issueContentManager.value.observeIssueState(issue.id, version).map { listOf(issue.copy(state = it)) })
        }
    }

    /**
     * The status the server keeps for this app; null when it sends none the app knows.
     */
    suspend fun fetchAppStatus(): ConfigState? =
        statusGson.fromJson(statusGson.toJsonTree(query(queryProvider.queryAppSettings())), ConfigState::class.java)

    /**
     * All four token calls go through the private login, so a server refusal surfaces as
     * EntitlementError.
     */
    suspend fun login(username: String, password: String): EntitlementResult = login(queryProvider.login(username, password))

    suspend fun loginWithExternalToken(externalToken: String): EntitlementResult =
        login(queryProvider.loginWithExternalToken(externalToken))

    suspend fun refreshAccessToken(refreshToken: String): EntitlementResult = login(queryProvider.refreshAccessToken(refreshToken))

    suspend fun exchangeTokens(accessToken: String, refreshToken: String): EntitlementResult =
        login(queryProvider.exchangeTokens(accessToken, refreshToken))

    /**
     * Sent as a query rather than through login, so a server error here stays an
     * IllegalStateException instead of becoming an EntitlementError.
     */
    suspend fun fetchUser(accessToken: String): EntitlementResult = query(queryProvider.queryUser(accessToken))

    /**
     * A null means every content flag takes the defaults of a new ContentFetchOptions.
     */
    private fun contentOptions(options: ContentFetchOptions?) = options ?: ContentFetchOptions()

    /**
     * NetworkOnly never reads the normalized cache, so each call reaches the server.
     */
    private suspend fun <T> query(query: Query<CatalogData<T>>): T =
        execute { apolloClient.query(query).fetchPolicy(FetchPolicy.NetworkOnly).execute() }

    /**
     * Only ServerError is translated. A NetworkException from execute passes through unchanged.
     * The server's code text selects the EntitlementError code, and null or unknown text gives
     * UNKNOWN.
     */
    private suspend fun login(mutation: Mutation<CatalogData<EntitlementResult>>): EntitlementResult = try {
        execute { apolloClient.mutation(mutation).execute() }
    } catch (e: ServerError) {
        throw EntitlementError(EntitlementError.Code.of(e.code), e.message, e)
    }

    /**
     * Shared by query and login: it maps transport failures, requires data, and logs any errors
     * that arrive beside the data.
     */
    private suspend fun <T> execute(call: suspend () -> com.apollographql.apollo3.api.ApolloResponse<CatalogData<T>>): T {
        val response = try {
            call()
        } catch (e: ApolloNetworkException) {
            // Only ApolloNetworkException is mapped; any other exception from the call propagates
            // as it is.
            throw NetworkException(e.message, e)
        }
        val errors = response.errors.orEmpty()
        // Both a missing data object and a CatalogData whose value is null count as no data.
        val data = response.data?.value
        if (data == null) {
            val error = errors.firstOrNull()
            // Uses the first error's extensions code when it is a string, otherwise null. With no
            // errors at all, the message names the operation instead.
            throw ServerError(error?.extensions?.get("code") as? String, error?.message ?: "No data for ${response.operation.name()}")
        }
        // What the server could still deliver counts; its errors are only reported.
        errors.map { NonFatalError(it.message) }.forEach { logger.warn { "${response.operation.name()}: $it" } }
        return data
    }

    /** An error the server answered with, and its code. */
    private class ServerError(val code: String?, message: String) : IllegalStateException(message)

    /**
     * The companion supplies the logger that execute warns through.
     */
    companion object : Logging()
}
