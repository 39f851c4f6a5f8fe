package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.CatalogIssueInstallState
import com.raltalor.purple.android.catalog.graphql.CatalogIssueStateError

/**
 * Represents the state of a catalog issue.
 *
 * @param issueId The ID of the issue.
 * @param installState The installation state of the issue.
 * @param updateAvailable Flag indicating if an update is available.
 * @param downloading Flag indicating if the issue is currently being downloaded.
 * @param progress The progress of the download.
 * @param error An optional error associated with the issue state.
 */
data class CatalogIssueState(
    @SerializedName("issueId") val issueId: String,
    @SerializedName("installState") val installState: CatalogIssueInstallState,
    @SerializedName("updateAvailable") val updateAvailable: Boolean,
    @SerializedName("downloading") val downloading: Boolean,
    @SerializedName("progress") val progress: Int,
    @SerializedName("error") val error: CatalogIssueStateError?
)
