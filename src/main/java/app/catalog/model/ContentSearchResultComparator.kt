/*
 * Sort options for content search results; relevance and publicationDate each default to null.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class ContentSearchResultComparator(
    @SerializedName("relevance") val relevance: RelevanceComparator? = null,
    @SerializedName("publicationDate") val publicationDate: DateComparator? = null
)
