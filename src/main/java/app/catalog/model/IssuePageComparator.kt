/*
 * Two optional comparators, index and relevance, each default to null, so a caller sets only those
 * it needs.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class IssuePageComparator(
    @SerializedName("index") val index: IntComparator? = null,
    @SerializedName("relevance") val relevance: RelevanceComparator? = null
)
