package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.Direction

/**
 * Orders by a field's natural order in the given direction.
 */
data class DirectionComparator(@SerializedName("direction") val direction: Direction)
