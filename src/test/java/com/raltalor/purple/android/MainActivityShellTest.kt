/*
 * Robolectric tests of the main activity's shell: its navigation drawer, the action URLs it
 * handles, the screens that launch intents and dynamic links open, the drawer's menu items and
 * three simple dialogs. home() sets up each test. It points a new app process at the per-test
 * catalog server, with a TrackingManager whose only service writes event names into tracked. It
 * then launches the activity, accepts the first dialog and waits for the wanted screen. The tests
 * feed URLs through handle(), which waits for the suspend handler and lets the drawer finish
 * moving, then check the destination, drawer state, started intents and tracked names.
 */
package com.raltalor.purple.android

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.core.view.children
import catalogserver.CatalogServer
import com.raltalor.purple.android.AppHost.launch
import com.raltalor.purple.android.AppHost.runUntil
import com.raltalor.purple.android.actionurls.toActionUrl
import com.raltalor.purple.android.tracking.TrackingConfig
import com.raltalor.purple.android.tracking.TrackingManager
import com.raltalor.purple.android.tracking.TrackingServiceConfig
import com.raltalor.purple.android.tracking.TrackingServiceContext
import com.raltalor.purple.android.ui.IssueNotFoundDialogFragment
import com.raltalor.purple.android.ui.KioskAccessDeniedDialogFragment
import com.raltalor.purple.android.ui.NoPhoneAppFoundDialogFragment
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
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
class MainActivityShellTest {

    /**
     * Built with each test instance, so every test method gets its own server, which close() stops
     * again.
     */
    private val server = CatalogServer.start(0, AppHost.serverData())

    /**
     * Names of the events the recording service is asked to track, in arrival order. The first
     * test compares the whole list, so any extra tracked event fails it.
     */
    private val tracked = mutableListOf<String>()

    @After
    fun close() {
        server.stop()
    }

    /** The app at its home page, with a tracking service that records the events it is given. */
    private fun home(intent: Intent = Intent(Intent.ACTION_MAIN), screen: Int = R.id.home): MainActivity {
        AppHost.start(server)
        // The config key "recording" is RecordingService's default configKey, which is how this
        // TrackingServiceConfig and its two events are tied to the service.
        val service = RecordingService(TrackingServiceContext(AppHost.application)) { tracked += it.name }
        AppHost.newProcess(server.port(), TrackingManager(listOf(service), mapOf("recording" to TrackingServiceConfig(true, events))))
        val activity = launch(intent = intent).get()
        // The consent dialog is the first framework AlertDialog to appear, and the app goes on to
        // its first screen only after it is accepted.
        runUntil { ShadowDialog.getLatestDialog() is android.app.AlertDialog }
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // screen is home unless the launch intent asks for another, as the settings URL does in
        // the launch test.
        runUntil { activity.navController.currentDestination?.id == screen }
        // Forgets the consent dialog, so the dialog checks that follow only see what the test
        // itself brings up.
        ShadowDialog.reset()
        return activity
    }

    /** Hands [url] to the app's action URL manager on the main thread, as the app's pages do. */
    private fun MainActivity.handle(url: String): Boolean {
        var handled: Boolean? = null
        // handleActionUrl is a suspend call, so it runs in the activity's lifecycleScope, and
        // handled stays null until it returns.
        lifecycleScope.launch { handled = AppHost.application.purpleApplicationComponent.actionUrlManager.handleActionUrl(url.toActionUrl()) }
        runUntil { handled != null }
        // A drawer opened or closed by the URL is still sliding when the handler returns. Settling
        // first lets callers read its final state.
        settleDrawer()
        return handled!!
    }

    /** Runs the drawer's slide to its end, frame by frame, as drawing would. */
    private fun MainActivity.settleDrawer() = repeat(60) {
        // Sixty frames of 16 ms move the looper clock about 960 ms on, each followed by the
        // computeScroll call that advances the drawer's slide.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16))
        binding.drawer.computeScroll()
    }

    private fun MainActivity.drawerOpen() = binding.drawer.isDrawerOpen(GravityCompat.START)

    @Test
    fun `action URLs open, close and toggle the drawer, share the app and open consent management`() {
        val activity = home()
        assertTrue(activity.handle("purple://app/menu/open"))
        assertTrue(activity.drawerOpen())
        assertTrue(activity.handle("purple://app/menu/close"))
        assertFalse(activity.drawerOpen())
        assertTrue(activity.handle("purple://app/menu/toggle"))
        assertTrue(activity.drawerOpen())
        // With the drawer open, the back key only closes it, and the activity stays alive, as the
        // next two asserts check.
        @Suppress("DEPRECATION") // what the back key calls
        activity.onBackPressed()
        activity.settleDrawer()
        assertFalse(activity.drawerOpen())
        assertFalse(activity.isFinishing)
        // One DRAWER_OPENED comes from open and one from toggle; closing, by URL or by back,
        // records nothing.
        assertEquals(listOf("DRAWER_OPENED", "DRAWER_OPENED"), tracked)

        assertTrue(activity.handle("purple://app/share"))
        // Sharing starts a chooser that wraps a send intent whose text is the shared address.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("http://localhost:8765/", send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("APP_SHARED", tracked.last())

        // An unknown URL is not handled and yields false rather than an error.
        assertFalse(activity.handle("purple://app/unknown"))
        assertTrue(activity.handle("purple://app/consent/open"))
        assertEquals(R.id.consentManagement, activity.navController.currentDestination?.id)
        // The privacy settings dialog comes up after the navigation; the reset in home() ensures
        // the dialog found here is this one.
        runUntil { ShadowDialog.getLatestDialog() != null }
        assertEquals("Privacy settings", shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).title)
    }

    @Test
    fun `a launch with an action URL or a dynamic link to one opens its screen once home is open, an unknown one stays home`() {
        val dynamicLink = Intent(Intent.ACTION_VIEW).also {
            // The deep link is the second argument, and the app is expected to open appInfo for
            // it, just as for the plain view intent.
            val data = DynamicLinkData("https://purple.page.link/about", "purple://app/info/open", 0, 0L, Bundle(), null)
            SafeParcelableSerializer.serializeToIntentExtra(data, it, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA")
        }
        // Only this first launch answers the consent dialog, inside home(). It also checks that a
        // URL given at launch is opened once home is reached.
        home(Intent(Intent.ACTION_VIEW, Uri.parse("purple://app/settings/open")), R.id.settings)
        // The consent is given: later launches go home without asking.
        listOf(
            Intent(Intent.ACTION_VIEW, Uri.parse("purple://app/info/open")) to R.id.appInfo,
            Intent(Intent.ACTION_VIEW, Uri.parse("purple://app/nothing")) to R.id.home,
            dynamicLink to R.id.appInfo,
        ).forEach { (intent, screen) ->
            val activity = launch(intent = intent).get()
            // Each later launch waits for its own screen: appInfo for the info URL and the dynamic
            // link, home for the unknown URL.
            runUntil { activity.navController.currentDestination?.id == screen }
        }
    }

    @Test
    fun `the drawer lists the menu definition's items and opens the one chosen, Home after About leaves one home to go back from`() {
        val activity = home()
        // The drawer's entries are the appMenu container's children, each a TextView labelled from
        // the menu definition.
        val items = activity.binding.appMenu.children.map { it as TextView }.toList()
        assertEquals(listOf("Home", "Privacy settings", "About"), items.map { it.text.toString() })
        // Indices into items: 1 is Privacy settings, 2 is About and 0 is Home, and each click is
        // awaited until its screen is current.
        listOf(1 to R.id.consentManagement, 2 to R.id.appInfo, 0 to R.id.home).forEach { (item, screen) ->
            items[item].performClick()
            runUntil { activity.navController.currentDestination?.id == screen }
        }
        @Suppress("DEPRECATION") // what the back key calls
        activity.onBackPressed()
        // Choosing Home after About leaves home as the only screen to go back from, so one back
        // press finishes the activity instead of returning to About.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun `the issue-not-found, access-denied and no-phone-app dialogs show their texts and close on OK`() {
        val activity = home()
        listOf(
            IssueNotFoundDialogFragment() to "This issue could not be found.",
            KioskAccessDeniedDialogFragment() to "You have no access to this kiosk.",
            NoPhoneAppFoundDialogFragment() to "No app was found to make phone calls.",
        ).forEach { (fragment, text) ->
            fragment.show(activity.supportFragmentManager, null)
            // Idling runs the pending show transaction, so the dialog exists before it is looked
            // up.
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // A fragment may set its text as the message or as the title; finding it in either
            // passes.
            val shown = listOf(android.R.id.message, androidx.appcompat.R.id.alertTitle)
                .mapNotNull { dialog.findViewById<TextView>(it)?.text?.toString() }
            assertTrue("$text in $shown", text in shown)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // The dismissal after OK runs on the main looper, so the looper must idle before
            // isShowing is checked.
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(dialog.isShowing)
        }
    }

    private companion object {
        /**
         * Both events are tracked with empty attribute configs; they are the only event names
         * given to the recording config.
         */
        val events = mapOf("DRAWER_OPENED" to TrackingConfig(emptyMap()), "APP_SHARED" to TrackingConfig(emptyMap()))
    }
}
