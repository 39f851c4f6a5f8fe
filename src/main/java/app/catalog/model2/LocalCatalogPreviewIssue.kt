package app.catalog.model2

import app.catalog.model.CatalogIssueState
import com.google.gson.annotations.SerializedName

/**
 * @property id A unique preview issue identifier.
 * @property version An preview's issue version.
 * @property publicationId A unique issue's publication identifier.
 * @property issueId A unique preview's issue identifier.
 * @property state A current state of an preview issue.
 */
data class LocalCatalogPreviewIssue(
    @SerializedName("id")
    val id: String,
    @SerializedName("version")
    val version: Int,
    @SerializedName("publicationId")
    val publicationId: String,
    @SerializedName("issueId")
    val issueId: String,
    @SerializedName("state")
    val state: CatalogIssueState,
)
