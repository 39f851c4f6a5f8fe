package com.raltalor.purple.android.catalog.db.catalog

/**
 * A catalog publication's table-of-contents style; the constants keep TocStyle's order, which
 * the reader maps by ordinal.
 */
enum class CatalogPublicationTocStyle {
    SMALL, LARGE
}
