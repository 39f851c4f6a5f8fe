package app.catalog.model2

import com.google.gson.annotations.SerializedName

/**
 * Contains a list of issues used to identify which issue state should be retrieved.
 *
 * @property[issues] The optional list of issues for which the issue state should be retrieved.
 */
internal data class GetIssueStatesParams(
    @SerializedName("issues") val issues: List<IssueVersion>? = null
)
