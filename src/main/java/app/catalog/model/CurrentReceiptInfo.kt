/*
 * State of the current receipt: trial and intro-offer flags, expiration and optional auto-resume
 * times as Long values, and auto-renewal.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class CurrentReceiptInfo(
    @SerializedName("isTrialPeriod") val isTrialPeriod: Boolean,
    @SerializedName("isIntroOfferPeriod") val isIntroOfferPeriod: Boolean,
    @SerializedName("expirationDate") val expirationDate: Long,
    @SerializedName("autoResumeDate") val autoResumeDate: Long?,
    @SerializedName("autoRenewing") val autoRenewing: Boolean,
)
