/*
 * Holds an optional target content id, null when not supplied.
 */
package catalog.state

import com.google.gson.annotations.SerializedName

data class DownloadControlParams(
    @SerializedName("contentId") val contentId: String? = null,
)
