/*
 * Wraps an issue flow so that collectors receive catalog issue states, converting each emission
 * through IssueStateCollector with a fixed issue id.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.catalog.model.DefaultCatalogIssue as Issue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.catalog.model.CatalogIssueState

class IssueStateFlow(
    private val flow: Flow<Issue>,
    private val issueId: String
) : Flow<CatalogIssueState> {
    override suspend fun collect(collector: FlowCollector<CatalogIssueState>) {
        flow.collect(IssueStateCollector(collector, issueId))
    }
}
