package spans

import android.text.Spannable
import android.text.util.Linkify

/**
 * Span helpers for texts shown in views.
 */
object SpanUtils {

    /**
     * Turns what [mask] names (a [Linkify] mask) in [text] into link spans.
     */
    fun addLinks(text: Spannable, mask: Int): Boolean = Linkify.addLinks(text, mask)
}
