package com.raltalor.purple.android.catalog.graphql

import app.catalog.model.CatalogRepositoryFactory
import com.raltalor.purple.android.catalog.DefaultCatalogQueryProvider
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.commons.network.NetworkException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class GraphQLCatalogRepositoryTest {

    private val application = RuntimeEnvironment.getApplication()
    private val database = CatalogDatabase.create(application)

    @After
    fun close() = database.close()

    private fun repository(port: Int, appId: String = "purple-kiosk") = CatalogRepositoryFactory.createRepository(
        application, "http://127.0.0.1:$port/graphql".toHttpUrl(), DefaultCatalogQueryProvider(), database,
        lazy { error("not used") }, ConnectivityService(application), kotlinx.coroutines.GlobalScope, lazy { error("not used") },
        OkHttpClient.Builder().addInterceptor { it.proceed(it.request().newBuilder().header("app_id", appId).build()) }.build(),
    )

    @Test
    fun `a server that does not run fails the call with a network error`() {
        val port = ServerSocket(0).use { it.localPort }
        assertThrows(NetworkException::class.java) {
            runBlocking(Dispatchers.IO) { repository(port).fetchMetadata() }
        }
    }
}
