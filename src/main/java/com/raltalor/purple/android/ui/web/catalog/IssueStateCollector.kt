/*
 * Maps each incoming issue to a CatalogIssueState and emits it downstream, one state for each
 * issue.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.catalog.model.DefaultCatalogIssue as Issue
import com.raltalor.purple.android.catalog.graphql.toCatalogIssueState
import kotlinx.coroutines.flow.FlowCollector
import app.catalog.model.CatalogIssueState

class IssueStateCollector(
    private val collector: FlowCollector<CatalogIssueState>,
    private val issueId: String
) : FlowCollector<Issue> {
    override suspend fun emit(value: Issue) {
        // The state is keyed by the constructor's issueId rather than anything read from the
        // emitted issue.
        val issueState = value.toCatalogIssueState(issueId)
        collector.emit(issueState)
    }
}
