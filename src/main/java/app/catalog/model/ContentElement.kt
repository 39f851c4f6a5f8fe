package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * A catalog's content element.
 */
data class ContentElement(
    @SerializedName("id")
    override val id: String,
    @SerializedName("type")
    override val type: String = "content",
    @SerializedName("sortIndex")
    val sortIndex: Int?,
    @SerializedName("content")
    val content: Identifiable
) : CollectionElement
