package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * Publication filter used in publication requests.
 *
 * @param and Filters to be combined using logical AND.
 * @param or Filters to be combined using logical OR.
 * @param id String filter for the publication's identifier.
 * @param type Filter for the publication's type.
 * @param language String filter for the publication's language.
 * @param properties Map filter for custom properties.
 * @param contents Filter for publication's contents.
 */
data class PublicationFilter(
    @SerializedName("AND") val and: List<PublicationFilter>? = null,
    @SerializedName("OR") val or: List<PublicationFilter>? = null,
    @SerializedName("id") val id: StringFilter? = null,
    @SerializedName("type") val type: PublicationTypeFilter? = null,
    @SerializedName("language") val language: StringFilter? = null,
    @SerializedName("properties") val properties: MapFilter? = null,
    @SerializedName("contents") val contents: ContentListFilter? = null,
)
