/*
 * Filters map entries by a required key, with an optional keyOperation, value, values list and
 * value operation, plus a negated flag that is false unless set.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.StringOperation

/**
 * Gson skips null fields by default, so any field left null here is left out of the JSON.
 */
data class MapFilter(
    @SerializedName("negated") val negated: Boolean = false,
    @SerializedName("key") val key: String,
    @SerializedName("keyOperation") val keyOperation: StringOperation?,
    @SerializedName("value") val value: String?,
    @SerializedName("values") val values: List<String>?,
    @SerializedName("operation") val operation: StringOperation?
)
