/*
 * Checks how the home web view's chrome client answers JavaScript alert, confirm and prompt calls.
 * The answer helper hands the client a JsPromptResult, waits for a new AlertDialog, types into its
 * text field if asked, presses a button and reports what the result received: "true", the typed
 * text, or "cancelled".
 */
package com.raltalor.purple.android.ui.web

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import catalogserver.CatalogServer
import com.raltalor.purple.android.AppHost
import com.raltalor.purple.android.AppHost.runUntil
import com.raltalor.purple.android.ui.web.WebBridgeHost.home
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The page's JavaScript alert, confirm and prompt, as Android hands them to the home web view's chrome client. */
@RunWith(RobolectricTestRunner::class)
class WebDialogsTest {

    private val server = CatalogServer.start(0, AppHost.serverData())

    @After
    fun close() {
        server.stop()
    }

    /** Lets [call] open a dialog, presses [button] (after typing [text], if any) and returns what the page gets. */
    private fun answer(button: Int, text: String? = null, call: (JsPromptResult) -> Boolean): String? {
        // Remembered so the wait below accepts only a dialog opened by this call, not one left
        // from an earlier call.
        val before = ShadowDialog.getLatestDialog()
        // Marks that no answer has come yet, kept apart from null.
        var answered: String? = "(none)"
        // Accepting without a string, as alert and confirm do, leaves stringResult null, which
        // reads as "true". A confirmed prompt gives its typed text.
        val result = JsPromptResult { answered = (it as JsPromptResult).stringResult ?: "true" }
        call(result)
        runUntil { ShadowDialog.getLatestDialog().let { it !== before && it is AlertDialog && it.isShowing } }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        text?.let { editText(dialog.window!!.decorView)!!.setText(it) }
        dialog.getButton(button).performClick()
        // Robolectric's JsResult keeps a cancel to itself.
        runUntil { answered != "(none)" || shadowOf(result).wasCancelled() }
        // A cancel is checked first, so a prompt cancelled after typing "Ada" gives "cancelled",
        // not "Ada".
        return if (shadowOf(result).wasCancelled()) "cancelled" else answered
    }

    /**
     * Searches depth-first in child order and gives null where the tree holds no EditText.
     */
    private fun editText(view: View): EditText? =
        view as? EditText ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editText(g.getChildAt(it)) } }

    @Test
    fun javaScriptDialogsAnswerThePage() {
        val webView = home(server)
        val client = shadowOf(webView).webChromeClient
        val ok = DialogInterface.BUTTON_POSITIVE
        val cancel = DialogInterface.BUTTON_NEGATIVE
        assertEquals("true", answer(ok) { client.onJsAlert(webView, null, "Saved", it) })
        assertEquals("true", answer(ok) { client.onJsConfirm(webView, null, "Delete?", it) })
        assertEquals("cancelled", answer(cancel) { client.onJsConfirm(webView, null, "Delete?", it) })
        assertEquals("Ada", answer(ok, "Ada") { client.onJsPrompt(webView, null, "Name?", "", it) })
        assertEquals("cancelled", answer(cancel, "Ada") { client.onJsPrompt(webView, null, "Name?", "", it) })
    }
}
