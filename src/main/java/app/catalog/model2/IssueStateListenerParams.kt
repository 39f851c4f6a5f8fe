package app.catalog.model2

import com.google.gson.annotations.SerializedName

/**
 * @property publicationId Publication id.
 * @property issueId Issue id.
 * @property issueVersion Issue version.
 */
data class IssueStateListenerParams(
    @SerializedName("publicationId")
    val publicationId: String,
    @SerializedName("issueId")
    val issueId: String,
    @SerializedName("issueVersion")
    val issueVersion: Int
)
