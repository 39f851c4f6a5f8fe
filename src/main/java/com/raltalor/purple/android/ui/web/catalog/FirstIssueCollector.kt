package com.raltalor.purple.android.ui.web.catalog

import app.catalog.model.DefaultCatalogIssue as Issue
import kotlinx.coroutines.flow.FlowCollector

/**
 * Adapts list emissions to single issues; when the list is empty, that emission is dropped without
 * notice.
 */
class FirstIssueCollector(
    private val collector: FlowCollector<Issue>
) : FlowCollector<List<Issue>> {
    override suspend fun emit(value: List<Issue>) {
        // only a present element is forwarded downstream
        val issue = value.firstOrNull()
        if (issue != null) {
            collector.emit(issue)
        }
    }
}
