package app.catalog.model2

import app.catalog.model.CatalogIssueState
import com.google.gson.annotations.SerializedName

/**
 * @property id A unique issue identifier.
 * @property version An issue version.
 * @property name A human-readable name of issue.
 * @property publicationId A unique issue's publication identifier.
 * @property state A current state of an Issue.
 */
data class LocalCatalogIssue(
    @SerializedName("id")
    val id: String,
    @SerializedName("version")
    val version: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("publicationId")
    val publicationId: String,
    @SerializedName("state")
    val state: CatalogIssueState,
)
