/*
 * Ties a publication id to its unlocksAllContentDuringPeriod flag, both read by Gson.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class PublicationSubscription(
    @SerializedName("publicationId")
    val publicationId: String,

    @SerializedName("unlocksAllContentDuringPeriod")
    val unlocksAllContentDuringPeriod: Boolean
)
