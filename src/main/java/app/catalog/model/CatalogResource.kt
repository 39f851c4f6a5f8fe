/*
 * Describes one catalog resource by id, type, length, url and string properties.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.ResourceType

/**
 * contentLength is a Long, so lengths beyond Int range fit.
 */
data class CatalogResource(
    @SerializedName("id")
    val id: String,

    @SerializedName("type")
    val type: ResourceType,

    @SerializedName("contentLength")
    val contentLength: Long,

    @SerializedName("url")
    val url: String,

    @SerializedName("properties")
    val properties: Map<String, String>
)
