/*
 * Holds one catalog publication as a Gson data class, each property read from the JSON key named
 * in its @SerializedName. The secondary constructor builds the same object from content data
 * alone: it derives the issue page and the current issue from the contents and the current
 * content, and sets both flags to false.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.db.catalog.PublicationType

/**
 * Only contents and issues have defaults, both null; every other property must be passed.
 */
data class CatalogPublication(
    @SerializedName("id")
    val id: String,

    @SerializedName("externalId")
    val externalId: String?,

    @SerializedName("name")
    val name: String,

    @SerializedName("description")
    val description: String,

    @SerializedName("type")
    val type: PublicationType,

    @SerializedName("index")
    val index: Int,

    @SerializedName("language")
    val language: String?,

    @SerializedName("currentContentId")
    val currentContentId: String?,

    @SerializedName("properties")
    val properties: Map<String, String>,

    @SerializedName("thumbnails")
    val thumbnails: Map<String, String>,

    @SerializedName("thumbnailsExtended")
    val thumbnailsExtended: Map<String, CatalogThumbnail>,

    @SerializedName("contents")
    val contents: Page<Content>? = null,

    @SerializedName("issues")
    val issues: Page<Issue>? = null,

    @SerializedName("currentIssueId")
    val currentIssueId: String?,

    @SerializedName("printSubscriptionEnabled")
    val printSubscriptionEnabled: Boolean,

    @SerializedName("freeConsumable")
    val freeConsumable: Boolean
) {
    /**
     * Copies each field as given, then builds issues from contents. It keeps hasNextPage,
     * totalCount and cursor, and keeps only the nodes that are Issue instances. For example, a
     * page of three nodes, two of them Issue, gives an issues page with those two nodes and the
     * original totalCount. A null contents gives null issues. currentIssueId repeats
     * currentContentId.
     */
    constructor(
        id: String,
        externalId: String?,
        name: String,
        description: String,
        type: PublicationType,
        index: Int,
        language: String?,
        currentContentId: String?,
        properties: Map<String, String>,
        thumbnails: Map<String, String>,
        thumbnailsExtended: Map<String, CatalogThumbnail>,
        contents: Page<Content>? = null,
    ) : this(
        id = id,
        externalId = externalId,
        name = name,
        description = description,
        type = type,
        index = index,
        language = language,
        currentContentId = currentContentId,
        properties = properties,
        thumbnails = thumbnails,
        thumbnailsExtended = thumbnailsExtended,
        contents = contents,
        issues = contents?.let { page -> Page(page.hasNextPage, page.totalCount, page.cursor, page.nodes.filterIsInstance<Issue>()) },
        currentIssueId = currentContentId,
        printSubscriptionEnabled = false,
        freeConsumable = false
    )
}
