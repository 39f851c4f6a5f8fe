/*
 * Holds an issue bookmark with the same shared fields as BundleBookmark, plus the page position
 * and issue fields, all mapped to JSON keys by Gson.
 */
package app.bookmark

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.ContentType

/**
 * When built from Kotlin, contentType defaults to ContentType.ISSUE and issueType to ISSUE;
 * pageId, pageLabel and pageIndex are nullable, so an issue bookmark may carry no page, while
 * issueId is required.
 */
data class IssueBookmark(

    @SerializedName("contentType")
    val contentType: ContentType = ContentType.ISSUE,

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

    @SerializedName("pageId")
    val pageId: String?,

    @SerializedName("pageLabel")
    val pageLabel: String?,

    @SerializedName("pageIndex")
    val pageIndex: Int?,

    @SerializedName("issueId")
    val issueId: String,

    @SerializedName("issueType")
    val issueType: String = "ISSUE"
) : Bookmark
