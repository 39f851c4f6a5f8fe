package com.raltalor.purple.android

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.activity.ComponentActivity
import catalogserver.CatalogServer
import com.google.gson.JsonParser
import com.raltalor.purple.android.tracking.TrackingManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths

/**
 * Runs the app as Android does, against a catalog server on this machine: a new process is a new
 * application component; the launcher intent starts [MainActivity].
 */
object AppHost {

    val application: PurpleApplication
        get() = RuntimeEnvironment.getApplication() as PurpleApplication

    /** The catalog server's folder, with this app's status replaced by that of app id [statusOf]. */
    fun serverData(statusOf: String = "purple-kiosk"): Path {
        val source = Paths.get("stubs/catalog-server")
        if (statusOf == "purple-kiosk") return source
        val dir = Files.createTempDirectory("catalog-server")
        source.toFile().copyRecursively(dir.toFile())
        val data = JsonParser.parseString(Files.readString(source.resolve("data.json"))).asJsonObject
        val statuses = data.getAsJsonObject("appStatuses")
        statuses.add("purple-kiosk", statuses.get(statusOf))
        Files.writeString(dir.resolve("data.json"), data.toString())
        return dir
    }

    /** [storageHint]: whether the app may still tell of this machine's external storage. */
    fun newProcess(port: Int, trackingManager: TrackingManager = TrackingManager(emptyList(), emptyMap()), storageHint: Boolean = false) {
        application.purpleApplicationComponent =
            PurpleApplicationComponent(application, "http://127.0.0.1:$port/", trackingManager)
        application.purpleApplicationComponent.settingsManager[R.string.BUTTON_SHOW_STORAGE_HINT] = storageHint
    }

    fun setOnline() {
        val connectivityManager = application.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.activeNetwork, capabilities)
    }

    fun launch(data: String? = null, intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): ActivityController<MainActivity> {
        intent.setClassName(application, MainActivity::class.java.name)
        data?.let { intent.data = android.net.Uri.parse(it) }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    /** Waits until the app opens another app and returns the URL it hands it. */
    fun opened(): android.net.Uri {
        runUntil { shadowOf(application).peekNextStartedActivity() != null }
        return shadowOf(application).nextStartedActivity.data!!
    }

    /** The browser opens [url]: its VIEW intent reaches the running activity the manifest resolves it to. */
    fun open(activity: MainActivity, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
        check(application.packageManager.resolveActivity(intent, 0)?.activityInfo?.name == MainActivity::class.java.name)
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, intent)
    }

    /** Lets the main looper run until [done] holds (the app's background work answers meanwhile). */
    fun runUntil(timeoutMillis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** The texts and ids of the visible views below [view], one per line. */
    fun screen(view: View, depth: Int = 0): String = buildString {
        if (!view.isShown) return@buildString
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = when (view) {
            is TextView -> view.text?.toString()
            is WebView -> shadowOf(view).lastLoadedUrl
            else -> null
        }
        if (id != null || !text.isNullOrEmpty()) {
            append("  ".repeat(depth)).append(view.javaClass.simpleName)
            id?.let { append(" #").append(it) }
            text?.let { append(" \"").append(it).append('"') }
            append('\n')
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) append(screen(view.getChildAt(i), depth + 1))
        }
    }

    fun start(server: CatalogServer, storageHint: Boolean = false) {
        setOnline()
        newProcess(server.port(), storageHint = storageHint)
    }
}
