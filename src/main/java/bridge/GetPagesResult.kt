/*
 * Gson result wrapping a list of issue pages under the key "issuePages".
 */
package bridge

import com.google.gson.annotations.SerializedName

data class GetPagesResult(
    @SerializedName("issuePages")
    val issuePages: List<IssuePage>
)
