/*
 * Builds a GraphQLCatalogRepository from two Apollo clients that share one server URL and one
 * OkHttpClient. The first client uses a normalized cache; the second, passed as the second
 * constructor argument, has none. Unless a cache factory is supplied, the cache is a SQLite file
 * from createNormalizedCacheFactory, which first deletes that file when the device is connected.
 */
package app.catalog.model

import android.content.Context
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.cache.normalized.api.NormalizedCacheFactory
import com.apollographql.apollo3.cache.normalized.normalizedCache
import com.apollographql.apollo3.cache.normalized.sql.SqlNormalizedCacheFactory
import com.apollographql.apollo3.network.okHttpClient
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.kiosk.IssueContentManager
import kotlinx.coroutines.CoroutineScope
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

object CatalogRepositoryFactory {

  /**
   * A null factory returns the builder unchanged, which gives a client without a normalized cache.
   * The let block keeps the builder chain unbroken in both cases.
   */
  private fun buildApolloClient(
    serverUrl: String,
    okHttpClient: OkHttpClient,
    normalizedCacheFactory: NormalizedCacheFactory?
  ): ApolloClient  {
    return ApolloClient.Builder()
      .serverUrl(serverUrl)
      .okHttpClient(okHttpClient)
      .let { if (normalizedCacheFactory == null) {
        it
      } else {
        it.normalizedCache(normalizedCacheFactory)
      } }
      .build()
  }

  private fun createNormalizedCacheFactory(
    context: Context,
    connectivityService: ConnectivityService
  ): NormalizedCacheFactory {
    // While online, start from an empty cache database
    if (connectivityService.isConnected()) {
      // Runs before the factory is created, so starting while connected discards responses cached
      // by earlier runs. Offline, the old file stays in place.
      context.deleteDatabase("catalogcache.db")
    }
    // The directory is the parent of Android's database path for the same name, so the cache file
    // lives where deleteDatabase looked for it.
    return SqlNormalizedCacheFactory("catalogcache.db", context.getDatabasePath("catalogcache.db").parent)
  }

  /**
   * The default argument is evaluated only when normalizedCacheFactory is omitted. Passing a
   * factory skips both the connectivity check and the deletion, and connectivityService is used
   * nowhere else.
   */
  fun createRepository(
    context: Context,
    serverUrl: HttpUrl,
    queryProvider: CatalogQueryProvider,
    catalogDatabase: CatalogDatabase,
    entitlementManager: Lazy<EntitlementManager>,
    connectivityService: ConnectivityService,
    appCoroutineScope: CoroutineScope,
    issueContentManager: Lazy<out IssueContentManager>,
    okHttpClient: OkHttpClient,
    normalizedCacheFactory: NormalizedCacheFactory = createNormalizedCacheFactory(
      context,
      connectivityService
    ),
  ): GraphQLCatalogRepository {
    val apolloClient = buildApolloClient(
      serverUrl = serverUrl.toString(),
      okHttpClient = okHttpClient,
      normalizedCacheFactory = normalizedCacheFactory
    )
    val contentListApolloClient = buildApolloClient(
      serverUrl = serverUrl.toString(),
      okHttpClient = okHttpClient,
      normalizedCacheFactory = null
    )
    return GraphQLCatalogRepository(
      apolloClient,
      contentListApolloClient,
      queryProvider,
      catalogDatabase,
      entitlementManager,
      issueContentManager,
      appCoroutineScope
    )
  }
}
