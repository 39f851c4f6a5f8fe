/*
 * Collector that tags each issue it receives with one fixed post and passes the pair downstream in
 * arrival order.
 */
package com.raltalor.purple.android.ui.web.content

import app.catalog.db.DatabaseCatalogPost as PostContent
import app.catalog.model.DefaultCatalogIssue as Issue
import kotlinx.coroutines.flow.FlowCollector

internal class PostIssuePairCollector(
    private val collector: FlowCollector<Pair<PostContent, Issue>>,
    private val post: PostContent
) : FlowCollector<Issue> {
    override suspend fun emit(value: Issue) {
        collector.emit(post to value)
    }
}
