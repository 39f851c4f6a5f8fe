package com.raltalor.purple.android.ui.web

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.ViewGroup
import android.webkit.WebView
import catalogserver.CatalogServer
import com.raltalor.purple.android.AppHost
import com.raltalor.purple.android.AppHost.runUntil
import com.raltalor.purple.android.MainActivity
import com.raltalor.purple.android.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Drives the JavaScript interfaces on the home page's web view as the kiosk page would. */
object WebBridgeHost {

    /** Starts the app against [server], accepts the consent layer and returns the home page's web view. */
    fun home(server: CatalogServer): WebView {
        AppHost.start(server)
        val activity = AppHost.launch().get()
        runUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runUntil { activity.navController.currentDestination?.id == R.id.home }
        return activity.webView()
    }

    /** The first web view the activity shows. */
    fun MainActivity.webView(): WebView =
        generateSequence(listOf(window.decorView)) { views ->
            views.flatMap { (it as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }
                .ifEmpty { null }
        }.flatten().filterIsInstance<WebView>().first()

    /** Makes the call with callback id "1" and returns what the page's callback receives. */
    fun WebView.answer(call: () -> Unit): String {
        val before = shadowOf(this).lastEvaluatedJavascript
        call()
        runUntil { shadowOf(this).lastEvaluatedJavascript.let { it != before && it.startsWith("_callback(\"1\"") } }
        return shadowOf(this).lastEvaluatedJavascript.removePrefix("_callback(\"1\", ").removeSuffix(")")
    }
}
