package com.raltalor.purple.android.ui.web.catalog

/**
 * Supplies the error message lazily, so the string is built only on demand.
 */
internal object CatalogJavaScriptInterfaceDeleteIssueIssueId : () -> String {
    override fun invoke(): String = "No issueId provided"
}
