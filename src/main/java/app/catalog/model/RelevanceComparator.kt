/*
 * Sorts by relevance in a required Direction, which has no default.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.Direction

data class RelevanceComparator(
    @SerializedName("direction")
    val direction: Direction
)
