package textutils

import android.text.Html

/**
 * Text given as HTML, as it is shown in a view.
 */
object HtmlText {

    fun fromHtml(html: String): CharSequence = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
}
