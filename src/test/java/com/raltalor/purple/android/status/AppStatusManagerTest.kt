package com.raltalor.purple.android.status

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.catalog.model.CatalogRepositoryFactory
import catalogserver.CatalogServer
import com.raltalor.purple.android.catalog.DefaultCatalogQueryProvider
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.config.AppConfigManager
import kotlinx.coroutines.runBlocking
import locale.ConfigurationLocaleProvider
import metadata.MetadataManager
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import persistence.SharedPreferencesDataService
import java.net.ServerSocket
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class AppStatusManagerTest {

    private val application = RuntimeEnvironment.getApplication()
    private val database = CatalogDatabase.create(application)
    private val server = CatalogServer.start(0, Paths.get("stubs/catalog-server"))
    private val localeProvider = ConfigurationLocaleProvider(application)
    private val configManager = AppConfigManager(application, localeProvider, MetadataManager())
    private val storage = SharedPreferencesDataService(application)

    @After
    fun close() {
        server.stop()
        database.close()
    }

    /**
     * port defaults to the running server; the first test passes a port with nothing listening so
     * the request fails.
     */
    private fun manager(appId: String = "purple-kiosk", port: Int = server.port()) = AppStatusManager(
        application, configManager, ConnectivityService(application), storage, repository(port, appId), localeProvider
    )

    /**
     * Both lazy arguments throw if read, so these tests pass only while appStatus never touches
     * them. The interceptor adds appId to every request, and the server's answer depends on it:
     * locked-kiosk gives FORBIDDEN and old-kiosk gives UPDATE_REQUIRED.
     */
    private fun repository(port: Int, appId: String) = CatalogRepositoryFactory.createRepository(
        application, "http://127.0.0.1:$port/graphql".toHttpUrl(), DefaultCatalogQueryProvider(), database,
        lazy { error("not used") }, ConnectivityService(application), kotlinx.coroutines.GlobalScope, lazy { error("not used") },
        OkHttpClient.Builder().addInterceptor { it.proceed(it.request().newBuilder().header("app_id", appId).build()) }.build(),
    )

    private fun setOnline(online: Boolean) {
        val connectivityManager = application.getSystemService(ConnectivityManager::class.java)!!
        // A fresh capabilities object carries no capabilities, so going offline just means leaving
        // out NET_CAPABILITY_INTERNET.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (online) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.activeNetwork, capabilities)
    }

    /**
     * Wraps the suspending appStatus call so the tests can call it directly.
     */
    private fun AppStatusManager.status() = runBlocking { appStatus() }

    @Test
    fun `online statuses are answered, stored and an available config is pushed`() {
        setOnline(true)
        // A ServerSocket on port 0 gets a free port, and closing it at once leaves nothing
        // listening there, so the request fails and the status is UNKNOWN.
        val down = ServerSocket(0).use { it.localPort }
        assertEquals(AppGuardResponseCode.UNKNOWN, manager(port = down).status().responseCode)

        val ok = manager().status()
        assertEquals(AppGuardResponseCode.OK, ok.responseCode)
        assertEquals("http://localhost:8765/resources.zip", ok.appConfig!!.resourcesConfig.url)
        // The OK answer's config has also been pushed into the shared configManager.
        assertEquals(ok.appConfig, configManager.appConfig)

        assertEquals(AppGuardResponseCode.FORBIDDEN, manager("locked-kiosk").status().responseCode)
        val update = manager("old-kiosk").status()
        assertEquals(AppGuardResponseCode.UPDATE_REQUIRED, update.responseCode)
        assertEquals("http://localhost:8765/update.html", update.updateUrl)

        setOnline(false)
        // Offline, a new manager answers with the last stored status, the UPDATE_REQUIRED from
        // old-kiosk, because the storage is shared.
        assertEquals(update, manager().status())
    }

    @Test
    fun `offline answers come from the stored status, checked at most once a minute`() {
        val manager = manager()
        setOnline(false)
        // With nothing stored yet, offline gives OFFLINE and pushes no config.
        assertEquals(AppGuardResponseCode.OFFLINE, manager.status().responseCode)
        assertNull(configManager.appConfig)

        setOnline(true)
        // Clears the manager's cached answer, so the next call checks again instead of reusing the
        // OFFLINE result.
        manager.invalidateCache()
        val ok = manager.status()
        assertEquals(AppGuardResponseCode.OK, ok.responseCode)

        setOnline(false)
        RuntimeEnvironment.setQualifiers("de")
        // While the cached OK is still held, a locale change to de is not noticed.
        assertEquals(ok, manager.status())
        manager.invalidateCache()
        // After invalidation, the stored status no longer matches the de locale, so the answer is
        // LOCALE_CHANGED.
        assertEquals(AppGuardResponseCode.LOCALE_CHANGED, manager.status().responseCode)

        RuntimeEnvironment.setQualifiers("en-rUS")
        manager.invalidateCache()
        configManager.appConfig = null
        // Back on en-rUS, the stored OK matches again. Because appConfig was cleared first, the
        // next assertion shows that the offline answer pushes the stored config back.
        assertEquals(ok, manager.status())
        assertEquals(ok.appConfig, configManager.appConfig)
    }
}
