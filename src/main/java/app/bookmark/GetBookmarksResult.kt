/*
 * Holds the bookmarks under the JSON key bookmarks, typed as the Bookmark interface.
 */
package app.bookmark

import com.google.gson.annotations.SerializedName

data class GetBookmarksResult(

    @SerializedName("bookmarks")
    val bookmarks: List<Bookmark>
)
