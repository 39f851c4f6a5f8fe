/*
 * Pairs a property key with a Direction and a PropertyValueType, which Gson writes under the JSON
 * keys direction, key and valueType.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.Direction
import com.raltalor.purple.android.catalog.graphql.PropertyValueType

data class PropertyComparator(
        @SerializedName("direction")
        val direction: Direction,
        @SerializedName("key")
        val key: String,
        @SerializedName("valueType")
        val valueType: PropertyValueType
)
