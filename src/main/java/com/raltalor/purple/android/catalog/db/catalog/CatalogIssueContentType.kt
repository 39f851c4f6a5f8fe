package com.raltalor.purple.android.catalog.db.catalog

/**
 * What a content file is: the issue's content package or its PDF.
 */
enum class CatalogIssueContentType {
    PACKAGE, PDF
}
