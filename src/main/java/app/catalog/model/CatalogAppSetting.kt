/*
 * Holds one setting as a pair of strings, which Gson maps under "key" and "value".
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class CatalogAppSetting(
    @SerializedName("key") val key: String,
    @SerializedName("value") val value: String,
)
