/*
 * Deletes a local issue by first preparing it through the kiosk manager, then removing it by id
 * from the repository, and returns Deleted with that id.
 */
package com.raltalor.purple.android.ui.web.catalog

internal class DeleteLocalIssue(
    private val javaScriptInterface: CatalogJavaScriptInterface,
    private val source: CatalogJavaScriptInterface.IssueSource,
    private val issueId: String
) {
    suspend operator fun invoke(): CatalogJavaScriptInterface.DeleteIssueResult.Deleted {
        // This cast throws ClassCastException unless source is IssueSource.Local.
        javaScriptInterface.kioskManager.prepareIssue((source as CatalogJavaScriptInterface.IssueSource.Local).issue)
        javaScriptInterface.repository.deleteIssue(issueId)
        return CatalogJavaScriptInterface.DeleteIssueResult.Deleted(issueId)
    }
}
