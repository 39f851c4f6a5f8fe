/*
 * Carries the request fields for creating a bookmark, written by Gson under the listed JSON keys.
 */
package app.bookmark

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a caller may leave any of them unset, including bundleId, postId and
 * issueId.
 */
data class CreateBookmarkParams(

    @SerializedName("title")
    val title: String?,

    @SerializedName("description")
    val description: String?,

    @SerializedName("bundleId")
    val bundleId: String?,

    @SerializedName("postId")
    val postId: String?,

    @SerializedName("issueId")
    val issueId: String?,

    @SerializedName("thumbnailURL")
    val thumbnailURL: String?,

    @SerializedName("sharingEnabled")
    val sharingEnabled: Boolean?,

    @SerializedName("sharingText")
    val sharingText: String?,

    @SerializedName("sharingURL")
    val sharingURL: String?,

    @SerializedName("customData")
    val customData: Map<String, String>?
)
