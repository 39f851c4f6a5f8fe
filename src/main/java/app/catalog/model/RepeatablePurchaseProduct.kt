/*
 * Models a repeatable issue purchase as a PublicationProduct read from JSON by Gson. The primary
 * constructor takes every field, while the secondary one fills orderIndex from index and keeps the
 * REPEATABLE_ISSUE_PURCHASE type.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.PublicationProductType

/**
 * Fields marked override satisfy PublicationProduct, while productId, index, thumbnails,
 * properties and the publications map belong to this class only. The primary constructor lets
 * orderIndex differ from index, for example index 2 with orderIndex 5, whereas the secondary
 * constructor called with index 2 gives orderIndex 2. Because orderIndex has no default, calls
 * that leave it out resolve to the secondary constructor.
 */
data class RepeatablePurchaseProduct(
    @SerializedName("type")
    override val type: PublicationProductType = PublicationProductType.REPEATABLE_ISSUE_PURCHASE,
    @SerializedName("id")
    override val id: String,
    @SerializedName("name")
    override val name: String,
    @SerializedName("description")
    override val description: String,
    @SerializedName("hidden")
    override val hidden: Boolean,
    @SerializedName("productId")
    val productId: String,
    @SerializedName("index")
    val index: Int,
    @SerializedName("thumbnails")
    val thumbnails: Map<String, String>,
    @SerializedName("thumbnailsExtended")
    val thumbnailsExtended: Map<String, CatalogThumbnail>,
    @SerializedName("properties")
    val properties: Map<String, String>,
    @SerializedName("publications")
    val publications: Map<String, PublicationProductPublication>,
    @SerializedName("orderIndex")
    override val orderIndex: Int,
) : PublicationProduct {

    // Uses the index as the order index.
    constructor(
        id: String,
        name: String,
        description: String,
        hidden: Boolean,
        productId: String,
        index: Int,
        thumbnails: Map<String, String>,
        thumbnailsExtended: Map<String, CatalogThumbnail>,
        properties: Map<String, String>,
        publications: Map<String, PublicationProductPublication>,
    ) : this(
        id = id,
        name = name,
        description = description,
        hidden = hidden,
        productId = productId,
        index = index,
        thumbnails = thumbnails,
        thumbnailsExtended = thumbnailsExtended,
        properties = properties,
        publications = publications,
        orderIndex = index,
    )
}
