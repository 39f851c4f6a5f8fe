/*
 * Stores CatalogIssueContentType by constant name; valueOf throws on unrecognized text.
 */
package com.raltalor.purple.android.catalog.db.catalog

class CatalogTypeConverters {
    fun fromCatalogIssueContentType(type: CatalogIssueContentType): String = type.name
    fun toCatalogIssueContentType(value: String): CatalogIssueContentType = CatalogIssueContentType.valueOf(value)
}
