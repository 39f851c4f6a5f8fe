/*
 * Builds a share chooser by wrapping the text in a plain-text ACTION_SEND intent.
 */
package share

import android.content.Context
import android.content.Intent

object ShareIntents {
    /**
     * A chooser for sharing [text] with another app.
     */
    fun create(text: String, @Suppress("UNUSED_PARAMETER") context: Context): Intent {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        // A null title leaves the chooser's heading to the system.
        return Intent.createChooser(send, null)
    }
}
