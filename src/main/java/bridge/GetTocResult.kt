/*
 * Gson result wrapping a list of table-of-contents entries under the key "tocEntries".
 */
package bridge

import com.google.gson.annotations.SerializedName

data class GetTocResult(
    @SerializedName("tocEntries")
    val tocEntries: List<TocEntry>
)
