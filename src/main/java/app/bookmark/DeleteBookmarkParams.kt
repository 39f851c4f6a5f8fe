/*
 * Names the bookmark to delete by its id, which may be null.
 */
package app.bookmark

import com.google.gson.annotations.SerializedName

data class DeleteBookmarkParams(

    @SerializedName("id")
    val id: String?
)
