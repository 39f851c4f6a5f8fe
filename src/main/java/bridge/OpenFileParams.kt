/*
 * Gson model of the parameters for opening a file, with keys equal to the property names.
 */
package bridge

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so any key may be absent. The Boolean? flags keep an absent value
 * distinct from false.
 */
data class OpenFileParams(
    @SerializedName("url")
    val url: String?,
    @SerializedName("target")
    val target: String?,
    @SerializedName("mode")
    val mode: String?,
    @SerializedName("showNavigation")
    val showNavigation: Boolean?,
    @SerializedName("showTitleBar")
    val showTitleBar: Boolean?,
    @SerializedName("forceStatusBar")
    val forceStatusBar: Boolean?,
    @SerializedName("showAppLogo")
    val showAppLogo: Boolean?
)
