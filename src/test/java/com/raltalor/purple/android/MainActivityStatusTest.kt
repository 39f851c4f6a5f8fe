/*
 * Tests of what the start-up status check leads to: a locked kiosk, a required update, an
 * unreachable server with nothing stored, a stored OK answer used offline or discarded after a
 * locale change, and a new check on restart. Each test starts its catalog server through serve()
 * with a named data set. dialogMessage() and click() read and answer the AppCompat dialog then
 * showing.
 */
package com.raltalor.purple.android

import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import catalogserver.CatalogServer
import com.raltalor.purple.android.AppHost.launch
import com.raltalor.purple.android.AppHost.newProcess
import com.raltalor.purple.android.AppHost.runUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.nio.file.Path

@RunWith(RobolectricTestRunner::class)
class MainActivityStatusTest {

    /**
     * Only the server started last is kept, so close() stops that one; runOnceOnline stops its own
     * server itself.
     */
    private var server: CatalogServer? = null

    @After
    fun close() {
        server?.stop()
    }

    /**
     * A given port lets a server come back at the address the app already uses; the default 0
     * leaves the choice to CatalogServer.
     */
    private fun serve(data: Path = AppHost.serverData(), port: Int = 0) = CatalogServer.start(port, data).also { server = it }

    private fun MainActivity.isHome() = navController.currentDestination?.id == R.id.home

    /** The dialog now shown, once its message is there. */
    private fun dialogMessage(): String {
        // Waits until the dialog is showing, and the safe cast keeps waiting past a dialog of any
        // other class.
        runUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()
    }

    /** Clicks a button of the dialog now shown; its listener runs on the main looper. */
    private fun click(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        // Idling runs the effects of the click, such as finishing or starting an activity, before
        // the caller asserts them.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun answerConsent() {
        // The consent dialog is matched as the framework AlertDialog, unlike the AppCompat status
        // dialogs above.
        runUntil { ShadowDialog.getLatestDialog() is android.app.AlertDialog }
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** A first run that stores the server's OK answer. */
    private fun runOnceOnline(): CatalogServer {
        val online = serve()
        AppHost.start(online)
        val activity = launch().get()
        answerConsent()
        runUntil { activity.isHome() }
        // With the server stopped, the stored answer is all the next start has to go on.
        online.stop()
        ShadowDialog.reset()
        // Returned stopped, so callers can point a new process at its port.
        return online
    }

    @Test
    fun `a locked kiosk shows the initialisation error, whose OK closes the app`() {
        AppHost.start(serve(AppHost.serverData("locked-kiosk")))
        val activity = launch().get()
        assertEquals("The app could not be started.", dialogMessage())
        click(DialogInterface.BUTTON_POSITIVE)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun `a required update shows the update dialog, whose button opens the update URL`() {
        AppHost.start(serve(AppHost.serverData("old-kiosk")))
        val activity = launch().get()
        assertEquals("A new version of the app is required.", dialogMessage())
        click(DialogInterface.BUTTON_POSITIVE)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("http://localhost:8765/update.html", opened.dataString)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun `with the server down and nothing stored the status error offers Retry, which goes on to home once it is back`() {
        val data = AppHost.serverData()
        // The server is started and stopped at once only to get a port with nothing behind it; the
        // same data and port are served again later.
        val port = serve(data).port()
        server!!.stop()
        AppHost.setOnline()
        newProcess(port)
        val activity = launch().get()
        assertEquals("The app could not reach its server. Please try again.", dialogMessage())
        assertEquals(R.id.appStatusErrorDialog, activity.navController.currentDestination?.id)
        @Suppress("DEPRECATION") // what the back key calls
        ShadowDialog.getLatestDialog().onBackPressed()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        serve(data, port)
        click(DialogInterface.BUTTON_POSITIVE)
        // Consent was never asked, since the start stopped at the status error, so it comes after
        // Retry.
        answerConsent()
        runUntil { activity.isHome() }
    }

    @Test
    fun `a stored OK status lets the app start offline, unless the locale changed`() {
        val stopped = runOnceOnline()
        newProcess(stopped.port())
        val offline = launch().get()
        runUntil { offline.isHome() }

        // Switching the device language to German makes the stored answer unusable for the next
        // start, which shows the reload message instead of home.
        RuntimeEnvironment.setQualifiers("de")
        newProcess(stopped.port())
        launch()
        assertEquals("The language of your device has changed. The app has to reload its content.", dialogMessage())
    }

    @Test
    fun `the status is checked again when the activity restarts`() {
        runOnceOnline()
        val controller = launch()
        val activity = controller.get()
        runUntil { activity.isHome() }
        // Clears the app's stored preferences while the server is already stopped, so the check on
        // restart has neither a stored answer nor a server.
        AppHost.application.getSharedPreferences(persistence.SharedPreferencesDataService.NAME, 0).edit().clear().commit()

        controller.pause().stop()
        // Pausing, stopping and restarting the activity triggers the new check, which ends with
        // the activity finishing and starting a new MainActivity.
        controller.restart()
        runUntil { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
