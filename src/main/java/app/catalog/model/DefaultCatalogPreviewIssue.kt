/*
 * Gson-mapped preview of an issue, with its own id, version, content length, state and a nullable
 * page count.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class DefaultCatalogPreviewIssue(
    @SerializedName("id") val id: String,
    @SerializedName("version") val version: Int,
    @SerializedName("contentLength") val contentLength: Long,
    @SerializedName("numberOfPages") val numberOfPages: Int?,
    @SerializedName("state") val state: CatalogIssueState
)
