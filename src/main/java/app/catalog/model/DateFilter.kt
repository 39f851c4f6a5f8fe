/*
 * Filter comparing a date given as a String, with optional operation and time zone; negated
 * defaults to false.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.DateOperation

data class DateFilter(
    @SerializedName("negated") val negated: Boolean = false,
    @SerializedName("operation") val operation: DateOperation?,
    @SerializedName("value") val value: String,
    @SerializedName("timeZone") val timeZone: String?
)
