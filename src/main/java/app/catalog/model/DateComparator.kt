/*
 * Compares by date in the given Direction, which is required and has no default.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.Direction

data class DateComparator(@SerializedName("direction") val direction: Direction)
