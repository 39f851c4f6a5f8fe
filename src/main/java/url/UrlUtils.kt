package url

import java.io.File
import java.net.URI

object UrlUtils {

    private val SCHEME = Regex("^[A-Za-z][A-Za-z0-9+.-]*:")

    /**
     * Leaves the URL without its scheme, so "https://host/a" gives "//host/a", which a page
     * resolves with its own scheme; a URL without a scheme stays as it is.
     */
    @JvmStatic
    fun stripScheme(url: String): String = url.replaceFirst(SCHEME, "")

    /**
     * The file path a "file:" URL points at ("file:/data/p1.html" gives "/data/p1.html"); another
     * string stays as it is, and null gives "".
     */
    @JvmStatic
    fun toFilePath(url: String?): String = when {
        url == null -> ""
        url.startsWith("file:") -> File(URI(url)).path
        else -> url
    }
}
