package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * Options when the [Content] objects are fetched.
 *
 * @property totalCount If true amount of total `content` items is fetched
 * @property includeBundledContent If true bundled content of this content item is included in the resulting content object
 */
data class ContentFetchOptions(
    @SerializedName("includeBundledContent")
    val includeBundledContent: Boolean? = null,
    @SerializedName("includeResources")
    val includeResources: Boolean? = null,
    @SerializedName("includeBlocks")
    val includeBlocks: Boolean? = null,
    @SerializedName("includeHtml")
    val includeHtml: Boolean? = null,
    @SerializedName("seoMetadata")
    val seoMetadata: Boolean? = null,
    @SerializedName("properties")
    val properties: PropertyFilter? = null,
    @SerializedName("totalCount")
    val totalCount: Boolean? = null
)
