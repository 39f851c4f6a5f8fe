/*
 * Holds an optional display mode and title bar flag, each null when not supplied.
 */
package catalog.state

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.ui.web.DisplayMode

data class DisplayConfig(
    @SerializedName("mode") val mode: DisplayMode? = null,
    @SerializedName("titleBar") val titleBar: Boolean? = null,
)
