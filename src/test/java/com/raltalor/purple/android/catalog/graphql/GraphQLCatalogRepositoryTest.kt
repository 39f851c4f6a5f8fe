/*
 * Checks the catalog repository from CatalogRepositoryFactory against a stub catalog server that
 * serves files from stubs/catalog-server on a free port, backed by a fresh CatalogDatabase in the
 * Robolectric application. Each test reaches the repository through call, which runs a suspend
 * block on Dispatchers.IO and blocks until it returns or throws. The repository helper adds an
 * app_id header to every request through an OkHttp interceptor, so one server can answer as
 * different apps (purple-kiosk by default, locked-kiosk and old-kiosk in the status test). The
 * server and database belong to one test instance and are stopped and closed after each test.
 */
package com.raltalor.purple.android.catalog.graphql

import app.catalog.model.CatalogRepositoryFactory
import app.catalog.model.CollectionComparator
import app.catalog.model.PropertyComparator
import app.catalog.model.ContentElement
import app.catalog.model.DefaultCatalogIssue
import app.catalog.model.PublicationFilter
import app.catalog.model.PublicationTypeFilter
import catalogserver.CatalogServer
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import com.raltalor.purple.android.catalog.db.catalog.PublicationType
import com.raltalor.purple.android.config.ConfigState
import com.raltalor.purple.android.catalog.DefaultCatalogQueryProvider
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.commons.network.NetworkException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.ServerSocket
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class GraphQLCatalogRepositoryTest {

    private val application = RuntimeEnvironment.getApplication()
    private val database = CatalogDatabase.create(application)
    /**
     * Port 0 lets the system pick a free port, and server.port() reads the chosen one back; this
     * initializer must run before catalog below, which it does because properties initialize in
     * declaration order.
     */
    private val server = CatalogServer.start(0, Paths.get("stubs/catalog-server"))
    private val catalog = repository(server.port())

    @After
    fun close() {
        server.stop()
        database.close()
    }

    /**
     * Any exception from the block leaves runBlocking unchanged, which is why assertThrows around
     * call sees the repository's own EntitlementError.
     */
    private fun <T> call(block: suspend GraphQLCatalogRepository.() -> T): T = runBlocking(Dispatchers.IO) { catalog.block() }

    @Test
    fun `pages through filtered publications with their issues`() {
        val magazines = PublicationFilter(type = PublicationTypeFilter(value = PublicationType.MAGAZINE))
        // The 1 lets only one node onto the first page even though totalCount is 2, which is why
        // hasNextPage is true; with the sixth argument true, the publication arrives with its
        // issues filled in.
        val first = call { fetchPublications(magazines, null, 1, null, null, true, null, null, null, null, null) }

        assertEquals(listOf("pub-news"), first.nodes.map { it.id })
        assertEquals(2, first.totalCount)
        assertTrue(first.hasNextPage)
        assertEquals(listOf("issue-news-1", "issue-news-2"), first.nodes[0].issues!!.nodes.map { it.id })

        // Passing first.cursor continues after pub-news; with the flag false here, the node's
        // contents come back null.
        val second = call { fetchPublications(magazines, null, 1, first.cursor, null, false, null, null, null, null, null) }
        assertEquals(listOf("pub-travel"), second.nodes.map { it.id })
        assertFalse(second.hasNextPage)
        assertNull(second.nodes[0].contents)
    }

    @Test
    fun `reads taxonomies, collections, menus, redirects, subscriptions, settings, paths, products and metadata`() {
        assertTrue(call { getTaxonomies(null, null, null, null, null, true, null, null, null, null, null) }.nodes.all { it.contents != null })
        val elements = call { getCollections(null, null, null, null, null, true, null, null, null) }.nodes.single().elements!!.nodes
        // The collection mixes an issue and a bundle as elements, and each element is read through
        // its ContentElement content.
        assertEquals(listOf("issue-news-1", "bundle-1"), elements.map { ((it as ContentElement).content).id })
        // Sorts collections by their "rank" property, read as an integer, in descending order.
        val byProperty = listOf(CollectionComparator(property = PropertyComparator(Direction.DESC, "rank", PropertyValueType.INT)))
        assertEquals(listOf("col-home"), call { getCollections(null, byProperty, null, null, null, false, null, null, null) }.nodes.map { it.id })
        assertEquals("Home", call { loadMenus(null, null, null, null, true) }.nodes.single().items!![0].title)
        assertEquals("old-news", call { getRedirects(null, null, null, null) }.nodes.single().identifier)
        assertEquals(listOf("sub-news-month", "sub-all-year"), call { getSubscriptions(null, null, null, null, null) }.nodes.map { it.id })
        assertEquals("kiosk.title", call { getAppSettings(null, 1, null, null) }.nodes.single().key)
        assertEquals(1, call { lookupPathSegments(listOf("news-january")) }.single().matches.size)
        assertTrue(call { fetchProducts("pub-news", null) }.contents.all { it is DefaultCatalogIssue })
        assertEquals(2, call { fetchPublicationProducts(null, null, null, null, null, null) }.nodes.size)
        assertEquals(setOf(CatalogPurchaseOption.SUBSCRIPTION), call { fetchMetadata() }.activePurchases)
    }

    @Test
    fun `reads this app's status`() {
        val available = call { fetchAppStatus() }
        // The default app id gets an Available state whose resources URL comes from the stub data.
        assertEquals("http://localhost:8765/resources.zip", (available as ConfigState.Available).config.resourcesConfig.url)
        // A new repository is built with a different app_id header, so the same server answers
        // with a Locked state.
        assertTrue(runBlocking(Dispatchers.IO) { repository(server.port(), "locked-kiosk").fetchAppStatus() } is ConfigState.Locked)
        val update = runBlocking(Dispatchers.IO) { repository(server.port(), "old-kiosk").fetchAppStatus() }
        assertEquals("http://localhost:8765/update.html", (update as ConfigState.UpdateRequired).url)
    }

    @Test
    fun `logs in, refuses a wrong password and refreshes the tokens`() {
        val session = call { login("reader", "secret") }
        assertTrue(session.accessToken.isNotEmpty())

        // The wrong password must surface as an EntitlementError with its own code rather than as
        // a network failure.
        val refused = assertThrows(EntitlementError::class.java) { call { login("reader", "wrong") } }
        assertEquals(EntitlementError.Code.WRONG_PASSWORD_OR_USERNAME, refused.code)

        // The test expects a refresh token from the login; refreshing must return a new access
        // token but the same roles.
        val refreshed = call { refreshAccessToken(session.refreshToken!!) }
        assertNotEquals(session.accessToken, refreshed.accessToken)
        assertEquals(session.roles, refreshed.roles)
    }

    /**
     * The lazy arguments throw as soon as they are read, so a test fails if the repository touches
     * them on these paths.
     */
    private fun repository(port: Int, appId: String = "purple-kiosk") = CatalogRepositoryFactory.createRepository(
        application, "http://127.0.0.1:$port/graphql".toHttpUrl(), DefaultCatalogQueryProvider(), database,
        lazy { error("not used") }, ConnectivityService(application), kotlinx.coroutines.GlobalScope, lazy { error("not used") },
        OkHttpClient.Builder().addInterceptor { it.proceed(it.request().newBuilder().header("app_id", appId).build()) }.build(),
    )

    @Test
    fun `a server that does not run fails the call with a network error`() {
        // Opening and closing a socket on port 0 yields a port that nothing listens on once the
        // block ends.
        val port = ServerSocket(0).use { it.localPort }
        // A refused connection must reach the caller as NetworkException, not as an empty or
        // cached result.
        assertThrows(NetworkException::class.java) {
            runBlocking(Dispatchers.IO) { repository(port).fetchMetadata() }
        }
    }
}
