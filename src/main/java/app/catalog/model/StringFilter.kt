/*
 * String condition for Gson: an operation with one value or a list of values, and a negated flag
 * that defaults to false.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.StringOperation

data class StringFilter(
    @SerializedName("negated")
    val negated: Boolean = false,
    @SerializedName("operation")
    val operation: StringOperation?,
    @SerializedName("value")
    val value: String?,
    @SerializedName("values")
    val values: List<String>?
)
