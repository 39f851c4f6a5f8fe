/*
 * Gson-mapped holder for the set of purchase options active for the app.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption

data class AppCatalogMetadata(
    @SerializedName("activePurchases") val activePurchases: Set<CatalogPurchaseOption>
)
