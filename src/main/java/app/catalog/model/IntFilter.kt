/*
 * Describes an integer filter: a required Int value, an IntOperation that may be null, and a
 * negated flag that is false unless set.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.IntOperation

data class IntFilter(
    @SerializedName("negated") val negated: Boolean = false,
    @SerializedName("operation") val operation: IntOperation?,
    @SerializedName("value") val value: Int
)
