/*
 * Exposes a flow of issue lists as a flow of single issues by wrapping each collector in
 * FirstIssueCollector, so only each list's first element passes on.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.catalog.model.DefaultCatalogIssue as Issue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FirstIssueFlow(private val flow: Flow<List<Issue>>) :
    Flow<Issue> {
    override suspend fun collect(collector: FlowCollector<Issue>) {
        flow.collect(FirstIssueCollector(collector))
    }
}
