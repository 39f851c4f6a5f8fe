/*
 * Filter on one Access value, mapped by Gson, with negated defaulting to false.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.Access

data class AccessFilter(
    @SerializedName("negated") val negated: Boolean = false,
    @SerializedName("value") val value: Access
)
