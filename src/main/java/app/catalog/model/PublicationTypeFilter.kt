/*
 * Pairs a PublicationType with a negated flag defaulting to false.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.db.catalog.PublicationType

data class PublicationTypeFilter(
    @SerializedName("negated")
    val negated: Boolean = false,

    @SerializedName("value")
    val value: PublicationType
)
