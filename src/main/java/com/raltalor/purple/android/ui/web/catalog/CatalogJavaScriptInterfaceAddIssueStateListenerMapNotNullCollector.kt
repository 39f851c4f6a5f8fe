package com.raltalor.purple.android.ui.web.catalog

import catalog.Issue
import kotlinx.coroutines.flow.FlowCollector

/**
 * Adapts list emissions to single issues; when u0 returns null, that emission is dropped without
 * notice.
 */
class CatalogJavaScriptInterfaceAddIssueStateListenerMapNotNullCollector(
    private val collector: FlowCollector<Issue>
) : FlowCollector<List<Issue>> {
    override suspend fun emit(value: List<Issue>) {
        // only a present element is forwarded downstream
        val issue = value.u0()
        if (issue != null) {
            collector.emit(issue)
        }
    }
}
