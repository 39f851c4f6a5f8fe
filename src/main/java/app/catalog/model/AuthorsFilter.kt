/*
 * Only negated has a default, which is false. Operation, name and email are nullable but have no
 * defaults, so Kotlin callers must pass each one.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.ListOperation

data class AuthorsFilter(
  @SerializedName("negated") val negated: Boolean = false,
  @SerializedName("operation") val operation: ListOperation?,
  @SerializedName("name") val name: StringFilter?,
  @SerializedName("email") val email: StringFilter?
)
