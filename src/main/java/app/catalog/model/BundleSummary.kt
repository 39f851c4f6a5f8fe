/*
 * Pairs a bundle id with its BundleType, which Gson maps under the keys "id" and "bundleType".
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.BundleType

data class BundleSummary(
    @SerializedName("id") val id: String,
    @SerializedName("bundleType") val bundleType: BundleType
)
