/*
 * Bundles a publication id, a content id and an integer version under fixed JSON keys for Gson.
 */
package catalog.state

import com.google.gson.annotations.SerializedName

data class ContentStateListenerParams(
    @SerializedName("publicationId") val publicationId: String,
    @SerializedName("contentId") val contentId: String,
    @SerializedName("contentVersion") val contentVersion: Int,
)
