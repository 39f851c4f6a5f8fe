/*
 * Filters on one BundleType value and carries a negated flag, which is false unless set.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.BundleType

data class BundleTypeFilter(
    @SerializedName("negated") val negated: Boolean = false,
    @SerializedName("value") val value: BundleType
)
