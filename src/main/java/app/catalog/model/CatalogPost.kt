/*
 * Describes one catalog post as read from or written to JSON with Gson. Each property is bound to
 * its JSON key through @SerializedName, so Kotlin names can change without changing the wire
 * format. A post carries publishing metadata, access and purchase data, thumbnails, authors,
 * bundle and taxonomy summaries, and its body in two parallel forms, structured blocks and HTML,
 * each with a separate preview variant.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.Access
import com.raltalor.purple.android.catalog.graphql.ContentType

/**
 * Implements Content by overriding id, and contentType defaults to ContentType.POST, so code that
 * builds a post directly may omit it. The body and preview fields, both resource lists, alias,
 * externalId, productId, bundleId, unpublishDate and seoMetadata are nullable, while the other
 * lists and maps are not.
 */
data class CatalogPost(
    @SerializedName("contentType")
    val contentType: ContentType = ContentType.POST,
    @SerializedName("id")
    override val id: String,
    @SerializedName("publicationId")
    val publicationId: String,
    @SerializedName("version")
    val version: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("alias")
    val alias: String?,
    @SerializedName("externalId")
    val externalId: String?,
    @SerializedName("publicationDate")
    val publicationDate: Long,
    @SerializedName("unpublishDate")
    val unpublishDate: Long?,
    @SerializedName("lastModified")
    val lastModified: Long,
    @SerializedName("index")
    val index: Int,
    @SerializedName("productId")
    val productId: String?,
    @SerializedName("access")
    val access: Access,
    @SerializedName("purchaseData")
    val purchaseData: PurchaseData,
    @SerializedName("properties")
    val properties: Map<String, String>,
    @SerializedName("seoMetadata")
    val seoMetadata: Map<String, String>?,
    @SerializedName("thumbnails")
    val thumbnails: Map<String, String>,
    @SerializedName("thumbnailsExtended")
    val thumbnailsExtended: Map<String, CatalogThumbnail>,
    @SerializedName("bundleId")
    val bundleId: String?,
    @SerializedName("postType")
    val postType: String,
    @SerializedName("authors")
    val authors: List<CatalogAuthor>,
    @SerializedName("bundles")
    val bundles: List<BundleSummary>,
    @SerializedName("taxonomies")
    val taxonomies: List<TaxonomySummary>,
    @SerializedName("content")
    val content: List<CatalogPostBlock>?,
    @SerializedName("previewContent")
    val previewContent: List<CatalogPostBlock>?,
    @SerializedName("contentHtml")
    val contentHtml: String?,
    @SerializedName("previewContentHtml")
    val previewContentHtml: String?,
    @SerializedName("resources")
    val resources: List<CatalogResource>?,
    @SerializedName("previewResources")
    val previewResources: List<CatalogResource>?
) : Content
