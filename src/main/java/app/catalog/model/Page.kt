/*
 * Holds one page of T nodes with a cursor string, a hasNextPage flag and a totalCount that may be
 * null.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class Page<T>(
    @SerializedName("hasNextPage") val hasNextPage: Boolean,
    @SerializedName("totalCount") val totalCount: Int?,
    @SerializedName("cursor") val cursor: String,
    @SerializedName("nodes") val nodes: List<T>
)
