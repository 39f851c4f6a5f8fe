/*
 * Holds one catalog bundle for Gson to read from or write to JSON. Each property is tied to its
 * JSON key by @SerializedName, so a Kotlin property can be renamed without changing the wire
 * format. contentType defaults to ContentType.BUNDLE when the object is built in Kotlin code, so
 * callers need not pass it. id overrides the member declared by Content.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.Access
import com.raltalor.purple.android.catalog.graphql.BundleType
import com.raltalor.purple.android.catalog.graphql.ContentType

/**
 * alias, externalId, unpublishDate, productId, seoMetadata and contents are nullable, so readers
 * must handle null for each. contentsCount is a separate field and is not computed from contents.
 */
data class CatalogBundle(
        @SerializedName("contentType")
        val contentType: ContentType = ContentType.BUNDLE,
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
        @SerializedName("contentsCount")
        val contentsCount: Int,
        @SerializedName("bundleType")
        val bundleType: BundleType,
        @SerializedName("authors")
        val authors: List<CatalogAuthor>,
        @SerializedName("taxonomies")
        val taxonomies: List<TaxonomySummary>,
        @SerializedName("contents")
        val contents: List<BundledContent>?
): Content
