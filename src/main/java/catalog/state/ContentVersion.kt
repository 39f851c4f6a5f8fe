/*
 * Pairs a content id with its integer version under fixed JSON keys.
 */
package catalog.state

import com.google.gson.annotations.SerializedName

data class ContentVersion(
    @SerializedName("contentId") val contentId: String,
    @SerializedName("contentVersion") val contentVersion: Int,
)
