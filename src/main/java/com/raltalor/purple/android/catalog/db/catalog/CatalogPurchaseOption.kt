package com.raltalor.purple.android.catalog.db.catalog

/**
 * What a content was bought with.
 */
enum class CatalogPurchaseOption {
    PURCHASE, SUBSCRIPTION, PUBLICATION_PRODUCT
}
