/*
 * Pairs a path segment identifier with its matches; these are typed as Any, so readers must cast
 * each one.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class PathSegmentLookupResult(
        @SerializedName("identifier")
        val identifier: String,
        @SerializedName("matches")
        val matches: List<Any>
)
