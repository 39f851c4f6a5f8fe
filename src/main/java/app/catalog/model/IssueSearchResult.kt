/*
 * Holds one issue search hit: the Issue and its PageHit list, exposed through the SearchResult
 * interface.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.ContentType

/**
 * contentType defaults to ContentType.ISSUE when built in Kotlin without it.
 */
data class IssueSearchResult(
    @SerializedName("contentType") override val contentType: ContentType = ContentType.ISSUE,
    @SerializedName("issue") val issue: Issue,
    @SerializedName("pageHits") val pageHits: List<PageHit>,
) : SearchResult
