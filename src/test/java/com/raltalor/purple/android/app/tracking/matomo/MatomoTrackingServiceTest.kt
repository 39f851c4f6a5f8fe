package com.raltalor.purple.android.app.tracking.matomo

import android.app.Application
import android.content.res.Resources
import app.analytics.AnalyticsEvent
import com.raltalor.purple.android.R
import com.raltalor.purple.android.tracking.TrackingConfig
import com.raltalor.purple.android.tracking.TrackingManager
import com.raltalor.purple.android.tracking.TrackingServiceConfig
import com.raltalor.purple.android.tracking.TrackingServiceContext
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import views.ViewEvent
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MatomoTrackingServiceTest {

    private val hits = LinkedBlockingQueue<Map<String, String>>()

    // Stands where the Matomo server would be.
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/matomo.php") { exchange ->
            hits += exchange.requestURI.rawQuery.split("&").associate { parameter ->
                parameter.substringBefore("=") to URLDecoder.decode(parameter.substringAfter("="), "UTF-8")
            }
            exchange.sendResponseHeaders(204, -1)
            exchange.close()
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun eventsAndViewsReachMatomoWhileTrackingIsOn() {
        val application = applicationWithMatomoUrl("http://127.0.0.1:${server.address.port}/matomo.php")
        val service = MatomoTrackingService(TrackingServiceContext(application, TrackingServiceContext.UserInfo("reader-7")))
        val events = mapOf(
            "ISSUE_OPENED" to TrackingConfig(mapOf("category" to "Issue", "action" to "open/{ISSUE_ID}", "name" to "{ISSUE_NAME}")),
            "APP_SHARED" to TrackingConfig(mapOf("category" to "{CHANNEL}", "action" to "share"))
        )
        val views = mapOf("Kiosk" to TrackingConfig(mapOf("path" to "kiosk/home", "title" to "Kiosk")))
        val manager = TrackingManager(listOf(service), mapOf("matomo" to TrackingServiceConfig(true, events, views)))

        manager.init()
        assertEquals("application/downloaded", next()["action_name"])

        manager.trackEvent(AnalyticsEvent("ISSUE_OPENED", "42", "Spring"))
        val event = next()
        assertEquals(
            listOf("1", "1", "reader-7", "Issue", "open/42", "Spring", "https://${application.packageName}/open/42"),
            listOf("idsite", "rec", "uid", "e_c", "e_a", "e_n", "url").map { event[it] }
        )

        manager.trackView(ViewEvent("Kiosk"))
        val view = next()
        assertEquals(listOf("https://${application.packageName}/kiosk/home", "Kiosk", null), listOf("url", "action_name", "e_c").map { view[it] })

        // A blank category and tracking off send nothing; on again, the download is not sent twice.
        manager.trackEvent(AnalyticsEvent("APP_SHARED"))
        manager.isEnabled = false
        manager.trackEvent(AnalyticsEvent("ISSUE_OPENED", "43", "Summer"))
        manager.isEnabled = true
        manager.trackView(ViewEvent("Kiosk"))
        val again = next()
        assertEquals(listOf("https://${application.packageName}/kiosk/home", "1"), listOf("url", "new_visit").map { again[it] })
        assertNull(hits.poll(200, TimeUnit.MILLISECONDS))
    }

    private fun next(): Map<String, String> = hits.poll(5, TimeUnit.SECONDS) ?: throw AssertionError("no hit")

    // The app, with matomo_url pointing at the test's server.
    @Suppress("DEPRECATION")
    private fun applicationWithMatomoUrl(url: String): Application {
        val base = RuntimeEnvironment.getApplication()
        val resources = object : Resources(base.assets, base.resources.displayMetrics, base.resources.configuration) {
            override fun getString(id: Int): String = if (id == R.string.matomo_url) url else super.getString(id)
        }
        return object : Application() {
            init {
                attachBaseContext(base)
            }

            override fun getResources() = resources
        }
    }
}
