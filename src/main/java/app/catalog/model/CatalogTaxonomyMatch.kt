/*
 * Records a path-segment match of taxonomy kind, with the matched item's id, identifier, optional
 * parent identifier, name and taxonomy type.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.PathSegmentMatchType

/**
 * type defaults to TAXONOMY, so callers can omit it.
 */
data class CatalogTaxonomyMatch(
    @SerializedName("type")
    val type: PathSegmentMatchType = PathSegmentMatchType.TAXONOMY,
    @SerializedName("id")
    val id: String,
    @SerializedName("identifier")
    val identifier: String,
    @SerializedName("parentIdentifier")
    val parentIdentifier: String?,
    @SerializedName("name")
    val name: String,
    @SerializedName("taxonomyType")
    val taxonomyType: String,
)
