/*
 * Runs the app's components under Robolectric to test several features. It covers tracking setup
 * and push handling through FcmIntentService. It follows a push's deep link into the about screen
 * served by a local CatalogServer. It also covers install-referrer lookups and reading Firebase
 * dynamic links from launch intents. AppHost supplies the application, starts the server-backed
 * process and drives the main looper with runUntil. Notifications and started activities are read
 * from Robolectric shadows.
 */
package com.raltalor.purple.android

import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import catalogserver.CatalogServer
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.google.firebase.messaging.RemoteMessage
import com.raltalor.purple.android.AppHost.runUntil
import com.raltalor.purple.android.app.tracking.matomo.MatomoTrackingService
import com.raltalor.purple.android.installreferrer.AndroidInstallReferrerService
import com.raltalor.purple.android.push.FcmIntentService
import com.raltalor.purple.android.push.PushManager
import com.raltalor.purple.android.push.PushMessage
import com.raltalor.purple.android.ui.about.NoticesAdapter
import com.raltalor.purple.android.ui.getDynamicLinkOrNull
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AboutPushReferrerTest {

    /**
     * A getter, so the application is read from Robolectric again each time it is used.
     */
    private val application get() = AppHost.application

    @Test
    fun `the app registers Matomo as its tracking service`() {
        val trackingManager = PurpleApplicationComponent(application).trackingManager
        // The component registers exactly one plugin, and it is the Matomo service.
        assertTrue(trackingManager.plugins().single() is MatomoTrackingService)
        // Off until the user consents.
        assertFalse(trackingManager.isEnabled)
    }

    @Test
    fun `a push with text shows a notification opening MainActivity with its deep link, one without is dropped, a token reaches the manager`() {
        // The service is built and created through Robolectric, so its callbacks run without a
        // real FCM connection.
        val service = Robolectric.buildService(FcmIntentService::class.java).create().get()
        val tokens = mutableListOf<String>()
        application.purpleApplicationComponent.pushManager.addListener(object : PushManager.PushListener {
            override fun onNewToken(token: String) { tokens += token }
            override fun onPushReceived(pushMessage: PushMessage) = Unit
        })
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            // The gcm.n.* keys carry the notification's title and body in RemoteMessage's bundle.
            // The deep_link value is expected on the content intent.
            putString("gcm.n.e", "1"); putString("gcm.n.title", "New issue"); putString("gcm.n.body", "Spring is out"); putString("deep_link", "purple://app/info/open")
        }))
        // A message with neither title nor body, so the single() below requires it to post no
        // notification.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("type", "2") }))
        service.onNewToken("token-1")

        val notifications = shadowOf(application.getSystemService(NotificationManager::class.java)).allNotifications
        val notification = notifications.single()
        assertEquals("New issue", notification.extras.getString("android.title"))
        assertEquals("Spring is out", notification.extras.getCharSequence("android.text").toString())
        // savedIntent is the intent wrapped in the notification's PendingIntent.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals("purple://app/info/open", intent.dataString)
        assertEquals(listOf("token-1"), tokens)
    }

    @Test
    fun `tapping a push to the about screen opens it with the version, this year's copyright and the sorted notices, and a notice's licence on tap`() {
        // Port 0 lets the system pick a free port, and start points a new app component at it.
        val server = CatalogServer.start(0, AppHost.serverData())
        try {
            AppHost.start(server)
            Robolectric.buildService(FcmIntentService::class.java).create().get().onMessageReceived(RemoteMessage(Bundle().apply {
                putString("gcm.n.e", "1"); putString("gcm.n.body", "About us"); putString("deep_link", "purple://app/info/open")
            }))
            // Sending the content intent records it as the next started activity, which is then
            // launched as MainActivity.
            shadowOf(application.getSystemService(NotificationManager::class.java)).allNotifications.single().contentIntent.send()
            val controller = AppHost.launch(intent = shadowOf(application).nextStartedActivity)
            val activity = controller.get()
            // A dialog appears first and is answered with its positive button before the about
            // screen is checked.
            runUntil { ShadowDialog.getLatestDialog() is android.app.AlertDialog }
            (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            fun notices() = activity.findViewById<RecyclerView>(R.id.notices)!!
            // The notices list is filled only after the main looper runs, so the test waits for
            // items.
            runUntil { activity.findViewById<RecyclerView?>(R.id.notices)?.adapter?.itemCount ?: 0 > 0 }
            val screen = AppHost.screen(activity.window.decorView)
            assertTrue(screen, screen.contains("Version 1.0.0 (1)"))
            // The year is taken from the calendar when the test runs.
            assertTrue(screen, screen.contains("© ${Calendar.getInstance().get(Calendar.YEAR)} "))
            val names = (notices().adapter as NoticesAdapter).currentList.map { it.name }
            // Uppercase names come before lowercase ones, so the expected order puts
            // kotlin-logging and kotlinx.coroutines last.
            assertEquals(listOf("AndroidX", "Apollo Kotlin", "Gson", "LicensesDialog", "OkHttp", "Simple XML", "kotlin-logging", "kotlinx.coroutines"), names)
            assertTrue(screen, screen.contains("#notice_name \"AndroidX\""))
            notices().getChildAt(1).performClick()
            // Tapping a notice row opens an AlertDialog whose message holds the licence text.
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            runUntil { dialog.isShowing }
            assertTrue(dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.contains("MIT"))
            // turning the device builds the screen again for the new orientation
            RuntimeEnvironment.setQualifiers("+land")
            controller.configurationChange()
            // configurationChange recreates the activity, so the controller holds a new instance.
            runUntil { controller.get() !== activity }
        } finally {
            server.stop()
        }
    }

    @Test
    fun `the install referrer service answers from the referrer client, a launch intent's dynamic link is read, a plain launch has none`() {
        // The fake client is always ready, reports OK as soon as it connects and returns a fixed
        // referrer.
        val client = object : InstallReferrerClient() {
            override fun isReady() = true
            override fun startConnection(listener: InstallReferrerStateListener) =
                listener.onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.OK)
            override fun endConnection() = Unit
            override fun getInstallReferrer() = ReferrerDetails(Bundle().apply { putString("install_referrer", "utm_source=news") })
        }
        // The lambda hands the service the fake client, so the referrer comes from it.
        assertEquals("utm_source=news", runBlocking { AndroidInstallReferrerService(application) { client }.getInstallReferrer() })
        // Without a client supplier, the lookup gives null here.
        assertNull(runBlocking { AndroidInstallReferrerService(application).getInstallReferrer() })

        val firebaseService = application.purpleApplicationComponent.firebaseService
        val plain = Robolectric.buildActivity(android.app.Activity::class.java).get()
        // An activity started without an intent extra has no dynamic link.
        assertNull(runBlocking { plain.getDynamicLinkOrNull(firebaseService) })
        assertTrue(firebaseService.ensureInitialized())
        val link = Intent(Intent.ACTION_VIEW).also {
            val data = DynamicLinkData("https://purple.page.link/spring", "https://purple.example/issue/42", 0, 0L, Bundle(), null)
            // DynamicLinkData is serialized into the extra that Firebase Dynamic Links reads from
            // an intent.
            SafeParcelableSerializer.serializeToIntentExtra(data, it, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA")
        }
        val linked = Robolectric.buildActivity(android.app.Activity::class.java, link).get()
        // The result is the deep link, the second value, not the short link.
        assertEquals("https://purple.example/issue/42", runBlocking { linked.getDynamicLinkOrNull(firebaseService) }.toString())
    }
}
