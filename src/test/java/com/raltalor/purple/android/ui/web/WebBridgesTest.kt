/*
 * Runs the kiosk page's bridge calls against a real home web view. Each test opens the view with
 * home against a catalog server started on a free port, takes the "_app" or "_entitlement" object
 * the view registered, and calls its methods directly, as the page's JavaScript would. Replies are
 * read through answer, and each expected string is an error JSON, then ", ", then a result JSON.
 * Events reach the page asynchronously, so runUntil drives the app until the awaited script
 * appears. The last test records every script through ScriptsShadow so that events can be counted.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.ValueCallback
import android.webkit.WebView
import catalogserver.CatalogServer
import android.content.Intent
import com.raltalor.purple.android.AppHost
import com.raltalor.purple.android.MainActivity
import com.raltalor.purple.android.AppHost.runUntil
import com.raltalor.purple.android.ui.web.WebBridgeHost.answer
import com.raltalor.purple.android.ui.web.WebBridgeHost.home
import com.raltalor.purple.android.ui.web.app.AppJavaScriptInterface
import com.raltalor.purple.android.ui.web.entitlement.EntitlementJavaScriptInterface
import org.junit.After
import util.activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView

/** The kiosk page's calls of the JavaScript interfaces registered on the home page's web view. */
@RunWith(RobolectricTestRunner::class)
class WebBridgesTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server on a free port
     * (port 0), which close stops afterwards.
     */
    private val server = CatalogServer.start(0, AppHost.serverData())

    @After
    fun close() {
        server.stop()
    }

    @Test
    fun appBridgePerformsActionUrls() {
        val webView = home(server)
        // Robolectric's web view shadow keeps each object added with addJavascriptInterface under
        // its name, so this is the object the page would reach as _app.
        val app = shadowOf(webView).getJavascriptInterface("_app") as AppJavaScriptInterface
        // A known app URL gives no error and no result. An unknown scheme and a missing actionUrl
        // each give their own error code, with a null result.
        assertEquals("null, null", webView.answer { app.performActionUrl("1", """{"actionUrl":"purple://app/menu/open"}""") })
        assertEquals(
            """{"code":"NOT_HANDLED","message":"Action URL was not handled"}, null""",
            webView.answer { app.performActionUrl("1", """{"actionUrl":"purple://nowhere"}""") },
        )
        assertEquals(
            """{"code":"ILLEGAL_ARGUMENTS","message":"No valid actionUrl provided"}, null""",
            webView.answer { app.performActionUrl("1", "{}") },
        )
    }

    @Test
    fun appBridgeAuthenticatesThroughTheBrowser() {
        val webView = home(server)
        val app = shadowOf(webView).getJavascriptInterface("_app") as AppJavaScriptInterface
        val result = webView.answer {
            app.performAuthentication("1", """{"url":"https://auth.example/login","callbackParamName":"callback"}""")
            // The login URL is expected to have been opened with a callback query parameter.
            // Opening that callback in the activity, with a token appended, is what the pending
            // authentication reply waits for.
            AppHost.open(webView.context.activity as MainActivity, AppHost.opened().getQueryParameter("callback") + "&token=abc")
        }
        // Passing result as the message shows the whole reply when the check fails. The token from
        // the callback is expected back in the result.
        assertTrue(result, result.startsWith("null, {") && result.contains("\"token\":\"abc\""))
    }

    @Test
    fun entitlementBridgeLogsInAndOut() {
        val webView = home(server)
        val entitlement = shadowOf(webView).getJavascriptInterface("_entitlement") as EntitlementJavaScriptInterface
        assertTrue(webView.answer { entitlement.getUserData("1") }.contains("\"loginState\":\"LOGGED_OUT\""))
        // A username of only a space counts as missing.
        assertEquals(
            """{"code":"ILLEGAL_ARGUMENTS","message":"No valid username provided"}, null""",
            webView.answer { entitlement.login("1", """{"username":" "}""") },
        )
        // Logging out before any login gives NOT_LOGGED_IN with a null message.
        assertEquals("""{"code":"NOT_LOGGED_IN","message":null}, null""", webView.answer { entitlement.logout("1") })
        // The login goes to the started server, which matches username and password against its
        // users and returns that user's roles with a new token pair.
        val login = webView.answer { entitlement.login("1", """{"username":"editor","password":"letmein"}""") }
        assertTrue(login, login.startsWith("null, {") && login.contains("\"userId\":\"editor\",\"roles\":[\"reader\",\"editor\"],\"loginState\":\"LOGGED_IN\""))
        assertTrue(webView.answer { entitlement.updateToken("1", """{"mode":"VERIFY"}""") }.contains("\"loginState\":\"LOGGED_IN\""))
        // Invalidating without clearing the refresh token leaves a null access token in the user
        // data read next.
        assertEquals("null, null", webView.answer { entitlement.invalidateTokens("1", """{"clearRefreshToken":false}""") })
        assertTrue(webView.answer { entitlement.getUserData("1") }.contains("\"accessToken\":null"))
        assertEquals("null, null", webView.answer { entitlement.logout("1") })
        assertTrue(webView.answer { entitlement.getUserData("1") }.contains("\"loginState\":\"LOGGED_OUT\""))
    }

    /** Keeps every script the page is given, so events and callbacks are seen in any order. */
    @Implements(WebView::class)
    class ScriptsShadow : ShadowWebView() {
        val scripts = mutableListOf<String>()

        @Implementation
        override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
            scripts += script
            // Calling super keeps Robolectric's lastEvaluatedJavascript current, which page relies
            // on.
            super.evaluateJavascript(script, callback)
        }
    }

    @Test
    @Config(shadows = [ScriptsShadow::class])
    fun appBridgeSendsEventsAndOpensUrlsOutside() {
        val webView = home(server)
        val app = shadowOf(webView).getJavascriptInterface("_app") as AppJavaScriptInterface
        val entitlement = shadowOf(webView).getJavascriptInterface("_entitlement") as EntitlementJavaScriptInterface
        val page = { shadowOf(webView).lastEvaluatedJavascript }
        // Counts exact invalidation event scripts over every recorded script, where
        // lastEvaluatedJavascript would show only the newest.
        val invalidations = { Shadow.extract<ScriptsShadow>(webView).scripts.count { it == "_event(\"app.invalidation\", null)" } }
        AppHost.setOnline()
        // Registering a connection-state listener after going online is expected to push an
        // app.connectionState event carrying ONLINE.
        app.hasConnectionStateListeners(true)
        runUntil { page().startsWith("_event(\"app.connectionState\"") }
        assertTrue(page(), page().contains("\"state\":\"ONLINE\""))
        app.hasLifecycleListeners(true)
        runUntil { page() == "_event(\"app.lifecycle\", {\"type\":\"RESUMED\"})" }
        // The listener is added twice. The count of exactly 1 after login shows that the second
        // registration adds no second event.
        app.addInvalidationListener()
        app.addInvalidationListener()
        runUntil { true } // the listener is collecting before the login starts
        entitlement.login("1", """{"username":"editor","password":"letmein"}""")
        runUntil { invalidations() >= 1 }
        assertEquals(1, invalidations())
        entitlement.logout("1")
        // Logging out is expected to raise a second invalidation event.
        runUntil { invalidations() >= 2 }
        app.openExternally("https://example.com/kiosk")
        // nextStartedActivity takes the next intent the application started. Comparing a pair
        // checks the action and the URL in one assertion.
        val intent = shadowOf(AppHost.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.com/kiosk", intent.action to intent.dataString)
    }
}
