package com.raltalor.purple.android.app.tracking.matomo

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.content.res.Resources
import app.analytics.AnalyticsEvent
import com.raltalor.purple.android.PurpleApplicationComponent
import com.raltalor.purple.android.R
import com.raltalor.purple.android.tracking.AttributeConfig
import com.raltalor.purple.android.tracking.TrackingConfig
import com.raltalor.purple.android.tracking.TrackingManager
import com.raltalor.purple.android.tracking.TrackingServiceConfig
import com.raltalor.purple.android.tracking.TrackingServiceContext
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.launch
import purchases.PurchaseEvent
import views.ViewEvent
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Stands where the Matomo server would be, on [port] (any free one by default): each hit's parameters go to [hits]. */
internal fun matomoServer(hits: MutableCollection<Map<String, String>>, port: Int = 0): HttpServer =
    HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        // Each parameter splits at its first "=", and "e_a=open%2F42" gives e_a to "open/42". A
        // parameter without "=" maps to itself as key and value, and of duplicate keys the last
        // wins.
        createContext("/matomo.php") { exchange ->
            hits += exchange.requestURI.rawQuery.split("&").associate { parameter ->
                parameter.substringBefore("=") to URLDecoder.decode(parameter.substringAfter("="), "UTF-8")
            }
            // Status 204 with length -1 sends no response body.
            exchange.sendResponseHeaders(204, -1)
            exchange.close()
        }
        // Started before return, so the URL built from address.port answers at once.
        start()
    }

@RunWith(RobolectricTestRunner::class)
class MatomoTrackingServiceTest {

    /**
     * The handler runs on the server's thread and adds to this queue, while the test thread polls
     * it with a timeout.
     */
    private val hits = LinkedBlockingQueue<Map<String, String>>()

    private val server = matomoServer(hits)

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
        val purchase = TrackingConfig(mapOf("category" to "Shop", "action" to "buy", "product_name" to "{TITLE}"))
        val attributes = mapOf("edition" to AttributeConfig(mapOf("id" to "3")))
        // The service config key "matomo" carries the events, views, purchase config and
        // attributes in one TrackingServiceConfig, with tracking on.
        val manager = TrackingManager(listOf(service), mapOf("matomo" to TrackingServiceConfig(true, events, views, purchase, attributes)))

        manager.init()
        // Initialising sends one hit before any event, with action_name application/downloaded.
        assertEquals("application/downloaded", next()["action_name"])

        manager.trackEvent(AnalyticsEvent("ISSUE_OPENED", "42", "Spring"))
        val event = next()
        // The placeholders are filled from the event's values: {ISSUE_ID} becomes 42 and
        // {ISSUE_NAME} becomes Spring. The url joins the package name with the action, and uid
        // comes from the UserInfo given to the context.
        assertEquals(
            listOf("1", "1", "reader-7", "Issue", "open/42", "Spring", "https://${application.packageName}/open/42"),
            listOf("idsite", "rec", "uid", "e_c", "e_a", "e_n", "url").map { event[it] }
        )

        manager.setAttribute("edition", "north")
        manager.trackView(ViewEvent("Kiosk"))
        val view = next()
        // The view has no event category. The edition attribute, configured with id "3", arrives
        // as dimension3 with the value set just before.
        assertEquals(
            listOf("https://${application.packageName}/kiosk/home", "Kiosk", null, "north"),
            listOf("url", "action_name", "e_c", "dimension3").map { view[it] }
        )
        // Removed here, so the purchase hits below carry no dimension3.
        manager.removeAttribute("edition")

        manager.trackPurchase(PurchaseEvent("order-1", "issue-42", 19.99, mapOf("TITLE" to "Spring")))
        val paid = next()
        // A purchase gives two hits. The first is an event whose value e_v is the price.
        assertEquals(listOf("Shop", "buy", "19.99", null), listOf("e_c", "e_a", "e_v", "dimension3").map { paid[it] })
        val order = next()
        assertEquals(listOf("order-1", "19.99"), listOf("ec_id", "revenue").map { order[it] })
        // The second is an ecommerce order, whose items start with the product id and the name
        // filled from TITLE.
        assertTrue(order.getValue("ec_items").startsWith("[[\"issue-42\",\"Spring\""))

        // A blank category and tracking off send nothing; on again, the download is not sent twice.
        manager.trackEvent(AnalyticsEvent("APP_SHARED"))
        // {CHANNEL} has no value in APP_SHARED, so its category is blank.
        manager.isEnabled = false
        manager.trackEvent(AnalyticsEvent("ISSUE_OPENED", "43", "Summer"))
        manager.isEnabled = true
        manager.trackView(ViewEvent("Kiosk"))
        val again = next()
        // The first hit after tracking is switched on again starts a new visit.
        assertEquals(listOf("https://${application.packageName}/kiosk/home", "1"), listOf("url", "new_visit").map { again[it] })
        // Nothing else is queued, which covers the blank event, the one sent while off and any
        // second download hit.
        assertNull(hits.poll(200, TimeUnit.MILLISECONDS))
    }

    @Test
    fun theSwitchAndTheConsentTurnTrackingOnAndOff() {
        val application = applicationWithMatomoUrl("http://127.0.0.1:${server.address.port}/matomo.php")
        val service = MatomoTrackingService(TrackingServiceContext(application, TrackingServiceContext.UserInfo("reader-7")))
        val views = mapOf("Kiosk" to TrackingConfig(mapOf("path" to "kiosk/home")))
        // The component wires its consent platform and settings to this manager, which is how the
        // consent and the switch reach tracking below.
        val component = PurpleApplicationComponent(
            RuntimeEnvironment.getApplication(), null, TrackingManager(listOf(service), mapOf("matomo" to TrackingServiceConfig(true, views = views)))
        )
        val manager = component.trackingManager
        manager.init()

        // Without consent for the app's vendor nothing is sent; with it, views are.
        manager.trackView(ViewEvent("Kiosk"))
        assertNull(hits.poll(200, TimeUnit.MILLISECONDS))
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // Consent is granted for the vendor id from resources, in the component's scope, and
        // idling the looper lets it complete.
        component.appScope.launch {
            component.consentManagementPlatform.grantConsent(activity, application.getString(R.string.vendor_id), emptyList())
        }
        // Idling the main looper lets the consent grant launched in appScope complete before the
        // next view is tracked.
        shadowOf(Looper.getMainLooper()).idle()
        manager.trackView(ViewEvent("Kiosk"))
        // Skips other hits, such as the download hit from init, until the kiosk view arrives;
        // next() fails the test if none comes within 5 seconds.
        generateSequence { next() }.first { it["url"] == "https://${application.packageName}/kiosk/home" }

        // The settings switch off sends nothing.
        component.settingsManager[R.string.settings_tracking_key] = false
        shadowOf(Looper.getMainLooper()).idle()
        manager.trackView(ViewEvent("Kiosk"))
        assertNull(hits.poll(200, TimeUnit.MILLISECONDS))
    }

    /**
     * Fails with "no hit" when nothing arrives within 5 seconds.
     */
    private fun next(): Map<String, String> = hits.poll(5, TimeUnit.SECONDS) ?: throw AssertionError("no hit")

    // The app, with matomo_url pointing at the test's server.
    @Suppress("DEPRECATION")
    private fun applicationWithMatomoUrl(url: String): Application {
        // Everything but the Matomo URL comes from the Robolectric application.
        val base = RuntimeEnvironment.getApplication()
        // Only getString(int) is overridden; other ways of reading matomo_url would still get the
        // built-in value.
        val resources = object : Resources(base.assets, base.resources.displayMetrics, base.resources.configuration) {
            override fun getString(id: Int): String = if (id == R.string.matomo_url) url else super.getString(id)
        }
        return object : Application() {
            init {
                // Attaching the Robolectric application as base context routes every other context
                // call to it.
                attachBaseContext(base)
            }

            override fun getResources() = resources
        }
    }
}
