/*
 * Options for fetching publication products, where totalCount stays null unless set.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class PublicationProductFetchOptions(
    @SerializedName("totalCount")
    val totalCount: Boolean? = null
)
