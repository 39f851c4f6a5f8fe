/*
 * Describes content criteria as a tree of nullable properties that Gson writes as JSON under each
 * @SerializedName key. The "AND" and "OR" lists hold further ContentFilter values, so filters nest
 * to any depth, while the taxonomies property leads into TaxonomyListFilter.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so a caller sets only the criteria it needs; Gson by default
 * omits null properties, so ContentFilter(alias = x) is written with just an "alias" key.
 */
data class ContentFilter(
    @SerializedName(value = "AND") val andFilters: List<ContentFilter>? = null,
    @SerializedName(value = "OR") val orFilters: List<ContentFilter>? = null,
    @SerializedName(value = "id") val id: StringFilter? = null,
    @SerializedName(value = "alias") val alias: StringFilter? = null,
    @SerializedName(value = "externalId") val externalId: StringFilter? = null,
    @SerializedName(value = "contentType") val contentType: ContentTypeFilter? = null,
    @SerializedName(value = "publicationDate") val publicationDate: DateFilter? = null,
    @SerializedName(value = "access") val access: AccessFilter? = null,
    @SerializedName(value = "purchased") val purchased: BooleanFilter? = null,
    @SerializedName(value = "productId") val productId: StringFilter? = null,
    @SerializedName(value = "bundleId") val bundleId: StringFilter? = null,
    @SerializedName(value = "postType") val postType: StringFilter? = null,
    @SerializedName(value = "bundleType") val bundleType: BundleTypeFilter? = null,
    @SerializedName(value = "authors") val authors: AuthorsFilter? = null,
    @SerializedName(value = "publication") val publication: PublicationFilter? = null,
    @SerializedName(value = "properties") val properties: MapFilter? = null,
    @SerializedName(value = "taxonomies") val taxonomies: TaxonomyListFilter? = null,
)
