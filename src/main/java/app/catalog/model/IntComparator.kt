/*
 * Carries only a Direction, which Gson serializes under the key "direction".
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.Direction

data class IntComparator(
    @SerializedName("direction") val direction: Direction
)
