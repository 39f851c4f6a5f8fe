/*
 * Colours a text's links by laying a ForegroundColorSpan in the app's link colour over the exact
 * range of each URLSpan.
 */
package textutils

import android.app.Activity
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import androidx.core.content.ContextCompat
import com.raltalor.purple.android.R

/**
 * Gives the link spans of a text the app's link colour.
 */
object LinkUtils {

    fun applyLinkStyle(activity: Activity, text: Spannable) {
        val color = ContextCompat.getColor(activity, R.color.linkColor)
        // Only URLSpans already in the text are coloured, so links must be added before this call;
        // a text without any is left unchanged.
        text.getSpans(0, text.length, URLSpan::class.java).forEach { span ->
            text.setSpan(ForegroundColorSpan(color), text.getSpanStart(span), text.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
