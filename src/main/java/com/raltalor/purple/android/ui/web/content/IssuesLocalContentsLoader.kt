/*
 * Builds catalog entries for the issues the repository reports as local, pairing each issue with
 * its state from the JavaScript interface before conversion.
 */
package com.raltalor.purple.android.ui.web.content

import catalog.state.LocalCatalogContent
import catalog.state.issueToLocalContent
import catalog.state.toCatalogContentState
import kotlinx.coroutines.CoroutineScope

internal class IssuesLocalContentsLoader(
    private val javaScriptInterface: ContentJavaScriptInterface
) : suspend (CoroutineScope) -> List<LocalCatalogContent> {
    /**
     * The result keeps the order of getLocalIssues, and an empty repository list gives an empty
     * result.
     */
    override suspend fun invoke(scope: CoroutineScope): List<LocalCatalogContent> =
        javaScriptInterface.repository.getLocalIssues()
            .map { issue ->
                issue.issueToLocalContent(
                    javaScriptInterface.issueState(issue).toCatalogContentState()
                )
            }
}
