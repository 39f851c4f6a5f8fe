/*
 * Matches a RedirectType value; negated defaults to false, so only value is required.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.RedirectType

data class RedirectTypeFilter(
    @SerializedName("negated")
    val negated: Boolean = false,
    @SerializedName("value")
    val value: RedirectType
)
