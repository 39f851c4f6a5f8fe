package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import catalogserver.CatalogServer
import com.raltalor.purple.android.AppHost
import com.raltalor.purple.android.ui.web.WebBridgeHost.answer
import com.raltalor.purple.android.ui.web.WebBridgeHost.home
import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The kiosk page's calls of the `_catalog` interface registered on the home page's web view. */
@RunWith(RobolectricTestRunner::class)
class CatalogBridgeTest {

    private val server = CatalogServer.start(0, AppHost.serverData())

    @After
    fun close() {
        server.stop()
    }

    @Test
    fun catalogBridgeAnswersCatalogQueries() {
        val webView = home(server)
        val catalog = shadowOf(webView).getJavascriptInterface("_catalog") as CatalogJavaScriptInterface
        val magazines = webView.answer {
            catalog.getPublications("1", """{"publicationFilter":{"type":{"value":"MAGAZINE"}},"first":1}""")
        }
        assertTrue(magazines, magazines.startsWith("null, {") && magazines.contains("\"pub-news\"") && !magazines.contains("\"pub-travel\""))
        // Malformed parameters fall back to the defaults: all settings.
        val settings = webView.answer { catalog.getAppSettings("1", "not json") }
        assertTrue(settings, settings.startsWith("null, {") && settings.contains("\"kiosk.title\"") && settings.contains("\"search.enabled\""))
        assertEquals("null, {\"activePurchaseTypes\":[\"SUBSCRIPTION\"]}", webView.answer { catalog.getMetadata("1") })
        assertEquals(
            """{"code":"ILLEGAL_ARGUMENTS","message":"No valid productId provided"}, null""",
            webView.answer { catalog.getProducts("1", "{}") },
        )
    }
}
