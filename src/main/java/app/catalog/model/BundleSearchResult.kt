/*
 * Holds one bundle search hit: the CatalogBundle and its matching PostSearchResult list, exposed
 * through the SearchResult interface.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.ContentType

/**
 * contentType defaults to ContentType.BUNDLE when built in Kotlin without it.
 */
data class BundleSearchResult(
    @SerializedName("contentType") override val contentType: ContentType = ContentType.BUNDLE,
    @SerializedName("bundle") val bundle: CatalogBundle,
    @SerializedName("posts") val posts: List<PostSearchResult>
) : SearchResult
