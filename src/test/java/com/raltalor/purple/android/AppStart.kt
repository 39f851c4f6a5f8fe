package com.raltalor.purple.android

import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import com.raltalor.purple.android.AppHost.launch
import com.raltalor.purple.android.AppHost.runUntil
import com.raltalor.purple.android.AppHost.screen
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import kotlin.system.exitProcess

/**
 * The README's start command: runs the app under Robolectric as Android would (the application,
 * then the launcher intent, with the intent data given first on the command line, if any) against
 * the catalog server at the app's base_url, lets the main looper run and prints what the screen
 * shows. It answers the consent layer with Accept, as a user's first tap would; it asserts nothing.
 */
object AppStart {
    @JvmStatic
    fun main(args: Array<String>) {
        args.firstOrNull()?.let { System.setProperty(DATA_PROPERTY, it) }
        // as the tests run (pom.xml's surefire argLine)
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        val result = JUnitCore.runClasses(AppStartRun::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    const val DATA_PROPERTY = "appstart.data"
}

@RunWith(RobolectricTestRunner::class)
class AppStartRun {
    @Test
    fun run() {
        val application = AppHost.application
        AppHost.setOnline()
        val activity = launch(System.getProperty(AppStart.DATA_PROPERTY)).get()
        val shown = mutableSetOf<Dialog>()
        fun dialog() = (ShadowDialog.getLatestDialog())?.takeIf { it.isShowing }
        var last: Pair<Int?, Dialog?>? = null
        var since = System.currentTimeMillis()
        runCatching {
            runUntil(timeoutMillis = 30_000) {
                val dialog = dialog()
                if (dialog != null && shown.add(dialog)) {
                    println("== dialog\n" + screen(dialog.window!!.decorView))
                    if (dialog is android.app.AlertDialog && dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.text == "Accept") {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                    }
                }
                // Done once off the splash, the screen and its dialog have stayed the same for 2 s.
                val now = activity.navController.currentDestination?.id to dialog()
                if (now != last) {
                    last = now
                    since = System.currentTimeMillis()
                }
                activity.isFinishing || (now.first != R.id.splash && System.currentTimeMillis() - since > 2_000)
            }
        }.onFailure { println("== still waiting after 30 s") }
        shadowOf(Looper.getMainLooper()).idle()
        println("== screen of ${activity.javaClass.simpleName}" + (if (activity.isFinishing) " (finishing)" else ""))
        print(screen(activity.window.decorView))
        dialog()?.let { print("== dialog\n" + screen(it.window!!.decorView)) }
    }
}
