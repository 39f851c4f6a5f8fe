/*
 * Case is ignored when checking the scheme, and a URI without a scheme is never a web URL.
 */
package uri

import android.net.Uri

object UriUtils {
    fun isWebUrl(uri: Uri): Boolean = uri.scheme.equals("http", true) || uri.scheme.equals("https", true)
}
