package app.catalog.model2

import com.google.gson.annotations.SerializedName

/**
 * @property issues List of locally stored issues.
 * @property previewIssues List of locally stored preview issues.
 */
data class LocalIssues(
    @SerializedName("issues")
    val issues: List<LocalCatalogIssue>,
    @SerializedName("previewIssues")
    val previewIssues: List<LocalCatalogPreviewIssue>
)
