/*
 * Groups Gson-mapped display settings: a DisplayMode plus on/off switches for the title bar, the
 * controls and the status bar.
 */
package app.display

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.ui.web.DisplayMode

data class DisplayConfig(

    @SerializedName("displayMode")
    val displayMode: DisplayMode,

    @SerializedName("titleBarEnabled")
    val titleBarEnabled: Boolean,

    @SerializedName("controlsEnabled")
    val controlsEnabled: Boolean,

    @SerializedName("statusBarEnabled")
    val statusBarEnabled: Boolean
)
