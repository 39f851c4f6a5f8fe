/*
 * Builds a redirect query filter that can nest, since AND and OR hold further RedirectFilter
 * instances alongside the id, identifier and type conditions.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class RedirectFilter(
    @SerializedName("AND")
    val and: List<RedirectFilter>? = null,
    @SerializedName("OR")
    val or: List<RedirectFilter>? = null,
    @SerializedName("id")
    val id: StringFilter? = null,
    @SerializedName("identifier")
    val identifier: StringFilter? = null,
    @SerializedName("type")
    val type: RedirectTypeFilter? = null
)
