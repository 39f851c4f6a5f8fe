/*
 * Wraps a single Boolean that Gson maps to and from the JSON key "value".
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class BooleanFilter(
    @SerializedName("value") val value: Boolean
)
