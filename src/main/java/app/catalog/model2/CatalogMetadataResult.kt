package app.catalog.model2

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption

/**
 * Defines metadata associated with the catalog.
 *
 * @property[activePurchaseTypes] The active purchase types associated with the catalog.
 */
internal data class CatalogMetadataResult(
    @SerializedName("activePurchaseTypes") val activePurchaseTypes: Set<CatalogPurchaseOption>,
) {
    /**
     * Replaces the generated toString; output starts with GetCatalogMetadataResult, not this
     * class's name.
     */
    override fun toString(): String = "GetCatalogMetadataResult(activePurchaseTypes=$activePurchaseTypes)"
}
