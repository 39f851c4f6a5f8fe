/*
 * Holds a bundle bookmark whose properties map onto JSON keys through Gson's SerializedName, so
 * renaming a property leaves its wire name unchanged.
 */
package app.bookmark

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.ContentType

/**
 * contentType defaults to ContentType.BUNDLE when built from Kotlin; postId, thumbnailURL and the
 * sharing text and URL may be null, while customData is required.
 */
data class BundleBookmark(

    @SerializedName("contentType")
    val contentType: ContentType = ContentType.BUNDLE,

    @SerializedName("contentId")
    val contentId: String,

    @SerializedName("id")
    val id: String,

    @SerializedName("title")
    val title: String,

    @SerializedName("description")
    val description: String,

    @SerializedName("sharingEnabled")
    val sharingEnabled: Boolean,

    @SerializedName("sharingText")
    val sharingText: String?,

    @SerializedName("sharingURL")
    val sharingURL: String?,

    @SerializedName("thumbnailURL")
    val thumbnailURL: String?,

    @SerializedName("customData")
    val customData: Map<String, String>,

    @SerializedName("createdAt")
    val createdAt: Long,

    @SerializedName("postId")
    val postId: String?
) : Bookmark
