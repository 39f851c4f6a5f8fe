/*
 * Gson model of one issue page, filled by Content.toIssuePage. Each JSON key equals its property
 * name, so renaming a property leaves the wire format unchanged.
 */
package bridge

import com.google.gson.annotations.SerializedName

/**
 * showPurchaseSuggestion mirrors the content's isPreviewContent flag. sharingEnabled only reflects
 * whether a sharing object existed. Both URL fields carry no scheme, or are null.
 */
data class IssuePage(
    @SerializedName("id")
    val id: String?,
    @SerializedName("pageIndex")
    val pageIndex: Int,
    @SerializedName("pageNumber")
    val pageNumber: Int,
    @SerializedName("pageLabel")
    val pageLabel: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("shortTitle")
    val shortTitle: String?,
    @SerializedName("alias")
    val alias: String?,
    @SerializedName("showPurchaseSuggestion")
    val showPurchaseSuggestion: Boolean,
    @SerializedName("placeholder")
    val placeholder: Boolean,
    @SerializedName("excludeFromPaging")
    val excludeFromPaging: Boolean,
    @SerializedName("targetURL")
    val targetURL: String?,
    @SerializedName("thumbnailURL")
    val thumbnailURL: String?,
    @SerializedName("sharingEnabled")
    val sharingEnabled: Boolean,
    @SerializedName("sharingText")
    val sharingText: String?,
    @SerializedName("sharingURL")
    val sharingURL: String?,
    @SerializedName("customData")
    val customData: String?
)
