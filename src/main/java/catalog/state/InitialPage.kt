/*
 * Gives the page to start on by id, alias or index, each nullable, plus an optional element to
 * show first.
 */
package catalog.state

import com.google.gson.annotations.SerializedName

data class InitialPage(
    @SerializedName("id") val id: String? = null,
    @SerializedName("alias") val alias: String? = null,
    @SerializedName("index") val index: Int? = null,
    @SerializedName("initialElement") val initialElement: InitialElement? = null,
)
