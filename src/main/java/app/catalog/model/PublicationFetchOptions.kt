package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * Additional options for publication fetch requests.
 *
 * @param totalCount Flag to include total count in the response.
 */
data class PublicationFetchOptions(
    @SerializedName("totalCount") val totalCount: Boolean? = null
)
