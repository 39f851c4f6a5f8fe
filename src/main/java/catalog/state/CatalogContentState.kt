/*
 * Holds one content item's install and download status as a plain snapshot. Gson's SerializedName
 * binds each field to a fixed JSON key, so renaming a property does not change its serialized
 * name.
 */
package catalog.state

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.CatalogIssueInstallState
import com.raltalor.purple.android.catalog.graphql.CatalogIssueStateError

data class CatalogContentState(
    @SerializedName("contentId") val contentId: String,
    @SerializedName("installState") val installState: CatalogIssueInstallState,
    @SerializedName("updateAvailable") val updateAvailable: Boolean,
    @SerializedName("downloading") val downloading: Boolean,
    @SerializedName("progress") val progress: Int,
    @SerializedName("error") val error: CatalogIssueStateError?,
) {
}
