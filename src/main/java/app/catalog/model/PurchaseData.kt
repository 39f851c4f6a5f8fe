/*
 * Holds a purchased flag and the purchase options as a Set, so repeated options appear once.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption

data class PurchaseData(
    @SerializedName("purchased")
    val purchased: Boolean,

    @SerializedName("purchasedBy")
    val purchasedBy: Set<CatalogPurchaseOption>
)
