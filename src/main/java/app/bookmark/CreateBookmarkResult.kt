/*
 * Wraps the bookmark returned by a create call under the JSON key bookmark.
 */
package app.bookmark

import com.google.gson.annotations.SerializedName

data class CreateBookmarkResult(

    @SerializedName("bookmark")
    val bookmark: Bookmark
)
