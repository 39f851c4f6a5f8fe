/*
 * Wraps a required sort Direction, serialized by Gson under "direction".
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.Direction

data class StringComparator(
    @SerializedName("direction")
    val direction: Direction
)
