/*
 * Models one catalog issue whose fields are read and written by Gson under their SerializedName
 * keys, and implements IdentifiableNode and Issue. The primary constructor takes every field and
 * has defaults for contentType, type, comingSoon, categories and tags. The secondary constructor
 * takes the core fields and derives the rest from them. As a data class, equality, hashing and
 * copy cover every primary-constructor field, including the derived ones.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import com.raltalor.purple.android.catalog.graphql.Access
import com.raltalor.purple.android.catalog.graphql.ContentType
import com.raltalor.purple.android.kiosk.purple.model.IssueType

/**
 * purchasable, purchased and purchasedBy are stored as independent fields, so only the secondary
 * constructor keeps them in step with access and purchaseData; calling this constructor directly
 * lets them hold any values.
 */
data class DefaultCatalogIssue(
    @SerializedName("contentType") val contentType: ContentType = ContentType.ISSUE,
    @SerializedName("id") override val id: String,
    @SerializedName("publicationId") val publicationId: String,
    @SerializedName("version") val version: Int,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String,
    @SerializedName("alias") val alias: String?,
    @SerializedName("externalId") val externalId: String?,
    @SerializedName("publicationDate") val publicationDate: Long,
    @SerializedName("unpublishDate") val unpublishDate: Long?,
    @SerializedName("lastModified") val lastModified: Long,
    @SerializedName("index") val index: Int,
    @SerializedName("productId") val productId: String?,
    @SerializedName("access") val access: Access,
    @SerializedName("purchaseData") val purchaseData: PurchaseData,
    @SerializedName("properties") val properties: Map<String, String>,
    @SerializedName("seoMetadata") val seoMetadata: Map<String, String>?,
    @SerializedName("thumbnails") val thumbnails: Map<String, String>,
    @SerializedName("thumbnailsExtended") val thumbnailsExtended: Map<String, CatalogThumbnail>,
    @SerializedName("previewIssue") val previewIssue: DefaultCatalogPreviewIssue?,
    @SerializedName("state") val state: CatalogIssueState,
    @SerializedName("contentLength") val contentLength: Long,
    @SerializedName("numberOfPages") val numberOfPages: Int,
    @SerializedName("type") val type: IssueType = IssueType.ISSUE,
    @SerializedName("comingSoon") val comingSoon: Boolean = false,
    @SerializedName("categories") val categories: List<String> = emptyList(),
    @SerializedName("tags") val tags: List<String> = emptyList(),
    @SerializedName("externalIssueId") val externalIssueId: String?,
    @SerializedName("purchasable") val purchasable: Boolean,
    @SerializedName("purchased") val purchased: Boolean,
    @SerializedName("purchasedBy") val purchasedBy: Set<CatalogPurchaseOption>
) : IdentifiableNode, Issue {

    // Fills contentType, type, comingSoon, categories and tags with their defaults, and copies
    // externalId into externalIssueId. purchasable is true only when access is not FREE: access
    // FREE gives false, and any other Access value gives true. purchased and purchasedBy are read
    // from purchaseData, so purchaseData must already carry them. A call passing exactly these 22
    // arguments resolves here, because the primary constructor also requires externalIssueId,
    // purchasable, purchased and purchasedBy.
    @Suppress("LongParameterList")
    constructor(
        id: String,
        publicationId: String,
        version: Int,
        name: String,
        description: String,
        alias: String?,
        externalId: String?,
        publicationDate: Long,
        unpublishDate: Long?,
        lastModified: Long,
        index: Int,
        productId: String?,
        access: Access,
        purchaseData: PurchaseData,
        properties: Map<String, String>,
        seoMetadata: Map<String, String>?,
        thumbnails: Map<String, String>,
        thumbnailsExtended: Map<String, CatalogThumbnail>,
        previewIssue: DefaultCatalogPreviewIssue?,
        state: CatalogIssueState,
        contentLength: Long,
        numberOfPages: Int
    ) : this(
        id = id,
        publicationId = publicationId,
        version = version,
        name = name,
        description = description,
        alias = alias,
        externalId = externalId,
        publicationDate = publicationDate,
        unpublishDate = unpublishDate,
        lastModified = lastModified,
        index = index,
        productId = productId,
        access = access,
        purchaseData = purchaseData,
        properties = properties,
        seoMetadata = seoMetadata,
        thumbnails = thumbnails,
        thumbnailsExtended = thumbnailsExtended,
        previewIssue = previewIssue,
        state = state,
        contentLength = contentLength,
        numberOfPages = numberOfPages,
        externalIssueId = externalId,
        purchasable = (access != Access.FREE),
        purchased = purchaseData.purchased,
        purchasedBy = purchaseData.purchasedBy
    )
}
