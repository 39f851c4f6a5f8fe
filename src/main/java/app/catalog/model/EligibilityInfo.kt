/*
 * Gson-mapped eligibility flags; trial is nullable, while introductoryPricing and discountOffers
 * are non-null Booleans.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class EligibilityInfo(
    @SerializedName("trial") val trial: Boolean?,
    @SerializedName("introductoryPricing") val introductoryPricing: Boolean,
    @SerializedName("discountOffers") val discountOffers: Boolean
)
