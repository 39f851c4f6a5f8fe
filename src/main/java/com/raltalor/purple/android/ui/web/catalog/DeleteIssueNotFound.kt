/*
 * Builds the Failed result for the given issue id with the NOT_FOUND error, without touching any
 * repository.
 */
package com.raltalor.purple.android.ui.web.catalog

internal class DeleteIssueNotFound(private val issueId: String) {
    suspend operator fun invoke(): CatalogJavaScriptInterface.DeleteIssueResult.Failed =
        CatalogJavaScriptInterface.DeleteIssueResult.Failed(
            issueId,
            DeleteIssueError.NOT_FOUND
        )
}
