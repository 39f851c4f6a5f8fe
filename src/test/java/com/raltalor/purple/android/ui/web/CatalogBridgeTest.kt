package com.raltalor.purple.android.ui.web

import android.content.DialogInterface
import android.webkit.WebView
import catalogserver.CatalogServer
import com.raltalor.purple.android.AppHost
import com.raltalor.purple.android.AppHost.runUntil
import com.raltalor.purple.android.R
import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The kiosk page's calls of the `_catalog` interface registered on the home page's web view. */
@RunWith(RobolectricTestRunner::class)
class CatalogBridgeTest {

    private val server = CatalogServer.start(0, AppHost.serverData())

    @After
    fun close() {
        server.stop()
    }

    private fun home(): WebView {
        AppHost.start(server)
        val activity = AppHost.launch().get()
        runUntil { ShadowDialog.getLatestDialog() is android.app.AlertDialog }
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runUntil { activity.navController.currentDestination?.id == R.id.home }
        return generateSequence(listOf(activity.window.decorView)) { views ->
            views.flatMap { (it as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }
                .ifEmpty { null }
        }.flatten().filterIsInstance<WebView>().first()
    }

    /** Makes the call with callback id "1" and returns what the page's callback receives. */
    private fun WebView.answer(call: () -> Unit): String {
        val before = shadowOf(this).lastEvaluatedJavascript
        call()
        runUntil { shadowOf(this).lastEvaluatedJavascript.let { it != before && it.startsWith("_callback(\"1\"") } }
        return shadowOf(this).lastEvaluatedJavascript.removePrefix("_callback(\"1\", ").removeSuffix(")")
    }

    @Test
    fun catalogBridgeAnswersCatalogQueries() {
        val webView = home()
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
