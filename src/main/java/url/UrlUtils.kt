package url

object UrlUtils {

    private val SCHEME = Regex("^[A-Za-z][A-Za-z0-9+.-]*:")

    /**
     * Leaves the URL without its scheme, so "https://host/a" gives "//host/a", which a page
     * resolves with its own scheme; a URL without a scheme stays as it is.
     */
    @JvmStatic
    fun stripScheme(url: String): String = url.replaceFirst(SCHEME, "")
}
