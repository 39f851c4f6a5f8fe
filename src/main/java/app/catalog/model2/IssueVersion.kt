package app.catalog.model2

import com.google.gson.annotations.SerializedName

/**
 * Contains identifier data of an issue and its version.
 *
 * @property issueId A unique issue identifier.
 * @property issueVersion An issue version.
 */
data class IssueVersion(
    @SerializedName("issueId")
    val issueId: String,
    @SerializedName("issueVersion")
    val issueVersion: Int
)
