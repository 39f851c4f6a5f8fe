package app.catalog.model2

import com.google.gson.annotations.SerializedName

/**
 * @property pathSegments A list of URL path segments to look up.
 */
data class LookupPathSegmentsParams(
    @SerializedName("pathSegments")
    val pathSegments: List<String>
)
