/*
 * Pairs a ListOperation with one ContentFilter; neither has a default, so both must be passed,
 * though only operation may be null.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.ListOperation

data class ContentListContentFilter(
    @SerializedName(value = "operation") val operation: ListOperation?,
    @SerializedName(value = "value") val value: ContentFilter
)
