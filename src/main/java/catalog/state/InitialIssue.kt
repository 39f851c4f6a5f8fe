/*
 * Gives an optional issue id plus the page to start on within it.
 */
package catalog.state

import com.google.gson.annotations.SerializedName

data class InitialIssue(
    @SerializedName("id") val id: String? = null,
    @SerializedName("initialPage") val initialPage: InitialPage? = null,
)
