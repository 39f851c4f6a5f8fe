/*
 * Holds a redirect found while matching a path segment, with the redirect's kind under
 * redirectType.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.PathSegmentMatchType
import com.raltalor.purple.android.catalog.graphql.RedirectType

/**
 * type defaults to PathSegmentMatchType.REDIRECT, so Kotlin callers building a redirect match may
 * omit it.
 */
data class CatalogRedirectMatch(
    @SerializedName("type")
    val type: PathSegmentMatchType = PathSegmentMatchType.REDIRECT,

    @SerializedName("id")
    val id: String,

    @SerializedName("identifier")
    val identifier: String,

    @SerializedName("redirectType")
    val redirectType: RedirectType,

    @SerializedName("target")
    val target: String,

    @SerializedName("statusCode")
    val statusCode: Int
)
