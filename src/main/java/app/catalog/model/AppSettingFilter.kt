/*
 * Recursive filter: the AND and OR lists nest further filters beside a key StringFilter, and every
 * field defaults to null.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class AppSettingFilter(
  @SerializedName("AND") val and: List<AppSettingFilter>? = null,
  @SerializedName("OR") val or: List<AppSettingFilter>? = null,
  @SerializedName("key") val key: StringFilter? = null
)
