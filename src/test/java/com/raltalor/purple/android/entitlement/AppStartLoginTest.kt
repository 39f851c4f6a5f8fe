/*
 * Runs the app through AppHost against a catalog server with oauth-kiosk data, where the server
 * config demands a login at app start. After the dialog is accepted, the splash must navigate to
 * appStartLogin, whose web view exposes the _entitlement JavaScript interface. The test then calls
 * login through that interface twice: first leaving and returning to the activity without a
 * browser callback, which must answer CANCELLED, then delivering the redirect URI with a code,
 * which must answer LOGGED_IN; a REFRESH token update must keep that state.
 */
package com.raltalor.purple.android.entitlement

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import catalogserver.CatalogServer
import com.raltalor.purple.android.AppHost
import com.raltalor.purple.android.AppHost.launch
import com.raltalor.purple.android.AppHost.runUntil
import com.raltalor.purple.android.R
import com.raltalor.purple.android.ui.web.WebBridgeHost.answer
import com.raltalor.purple.android.ui.web.WebBridgeHost.webView
import com.raltalor.purple.android.ui.web.entitlement.EntitlementJavaScriptInterface
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppStartLoginTest {

    private val server = CatalogServer.start(0, AppHost.serverData("oauth-kiosk"))

    @After
    fun close() = server.stop()

    @Test
    fun `a server config that asks for a login leads the splash to the login, whose OAuth login ends with the browser's callback or as CANCELLED without it`() {
        // The host is pointed at this server before launch, so the app's first requests reach the
        // oauth-kiosk data.
        AppHost.start(server)
        val controller = launch()
        val activity = controller.get()
        runUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The activity stays on the splash until startup has finished, so the test waits for the
        // first navigation away from it.
        runUntil { activity.navController.currentDestination?.id != R.id.splash }
        assertEquals(R.id.appStartLogin, activity.navController.currentDestination?.id)

        val webView = activity.webView()
        val entitlement = shadowOf(webView).getJavascriptInterface("_entitlement") as EntitlementJavaScriptInterface
        // answer runs the block and returns the text that the page receives, which the assertions
        // below compare.
        val cancelled = webView.answer {
            entitlement.login("1", "{}")
            AppHost.opened()
            // Pausing and stopping the activity stands in for the user switching to the browser.
            controller.pause().stop()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
            // while the browser is shown, the login waits
            assertFalse(shadowOf(webView).lastEvaluatedJavascript.orEmpty().startsWith("_callback(\"1\""))
            // Coming back without a callback is what ends the login as CANCELLED once the looper
            // has run for a while.
            controller.start().resume()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        }
        assertTrue(cancelled, cancelled.startsWith("{\"code\":\"CANCELLED\""))
        val login = webView.answer {
            entitlement.login("1", "{}")
            // redirect_uri already carries a query, so the code is appended with & and the
            // resulting URL is opened in the activity as the browser's return.
            AppHost.open(activity, AppHost.opened().getQueryParameter("redirect_uri") + "&code=external-reader")
        }
        // A successful answer starts with null, where the failed one started with an error object,
        // followed by a state whose loginState is LOGGED_IN.
        assertTrue(login, login.startsWith("null, {") && login.contains("\"loginState\":\"LOGGED_IN\""))
        val refreshed = webView.answer { entitlement.updateToken("1", "{\"mode\":\"REFRESH\"}") }
        assertTrue(refreshed, refreshed.startsWith("null, {") && refreshed.contains("\"loginState\":\"LOGGED_IN\""))
    }
}
