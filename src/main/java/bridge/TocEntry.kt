/*
 * Gson model of one table-of-contents entry, built by NavigationNode.toTocEntry.
 */
package bridge

import com.google.gson.annotations.SerializedName

/**
 * title, section and teaser hold localized text. thumbnailURL is the node's iconUrl with its
 * scheme stripped, or null.
 */
data class TocEntry(
    @SerializedName("pageId")
    val pageId: String?,
    @SerializedName("pageAlias")
    val pageAlias: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("section")
    val section: String?,
    @SerializedName("shortTitle")
    val shortTitle: String?,
    @SerializedName("teaser")
    val teaser: String?,
    @SerializedName("thumbnailURL")
    val thumbnailURL: String?
)
