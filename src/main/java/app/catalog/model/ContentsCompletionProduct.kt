/*
 * Holds the data of one catalog product whose type defaults to BACK_ISSUE_COMPLETION, with a Gson
 * key name on each property. It fills the PublicationProduct members type, id, name, description,
 * hidden and orderIndex. Thumbnails, extended thumbnails, properties and publications are
 * string-keyed maps, and purchased is a plain flag.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.PublicationProductType

/**
 * The primary constructor lets includesLatestContent differ from includesLatestIssue and index
 * differ from orderIndex. The secondary constructor takes neither type, includesLatestIssue nor
 * orderIndex, so any product built through it has type BACK_ISSUE_COMPLETION. For example, index 4
 * with includesLatestContent null gives orderIndex 4 and includesLatestIssue null.
 */
data class ContentsCompletionProduct(
    @SerializedName("type") override val type: PublicationProductType = PublicationProductType.BACK_ISSUE_COMPLETION,
    @SerializedName("id") override val id: String,
    @SerializedName("name") override val name: String,
    @SerializedName("description") override val description: String,
    @SerializedName("hidden") override val hidden: Boolean,
    @SerializedName("productId") val productId: String,
    @SerializedName("index") val index: Int,
    @SerializedName("thumbnails") val thumbnails: Map<String, String>,
    @SerializedName("thumbnailsExtended") val thumbnailsExtended: Map<String, CatalogThumbnail>,
    @SerializedName("properties") val properties: Map<String, String>,
    @SerializedName("publications") val publications: Map<String, PublicationProductPublication>,
    @SerializedName("purchased") val purchased: Boolean,
    @SerializedName("includesLatestContent") val includesLatestContent: Boolean?,
    @SerializedName("includesLatestIssue") val includesLatestIssue: Boolean?,
    @SerializedName("orderIndex") override val orderIndex: Int
) : PublicationProduct {

    // Uses includesLatestContent also for includesLatestIssue and index also as orderIndex
    constructor(
        id: String,
        name: String,
        description: String,
        hidden: Boolean,
        productId: String,
        purchased: Boolean,
        index: Int,
        includesLatestContent: Boolean?,
        thumbnails: Map<String, String>,
        thumbnailsExtended: Map<String, CatalogThumbnail>,
        properties: Map<String, String>,
        publications: Map<String, PublicationProductPublication>
    ) : this(
        id = id,
        name = name,
        description = description,
        hidden = hidden,
        productId = productId,
        index = index,
        thumbnails = thumbnails,
        thumbnailsExtended = thumbnailsExtended,
        properties = properties,
        publications = publications,
        purchased = purchased,
        includesLatestContent = includesLatestContent,
        includesLatestIssue = includesLatestContent,
        orderIndex = index
    )
}
