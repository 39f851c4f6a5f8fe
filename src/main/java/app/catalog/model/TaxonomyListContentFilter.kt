/*
 * Applies a TaxonomyFilter to a taxonomy list, combined through an optional ListOperation.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.ListOperation

data class TaxonomyListContentFilter(
    @SerializedName("operation") val operation: ListOperation?,
    @SerializedName("value") val value: TaxonomyFilter
)
