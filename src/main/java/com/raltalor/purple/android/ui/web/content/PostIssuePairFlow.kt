/*
 * Wraps an issue flow so that each issue is emitted paired with the same post; nothing runs until
 * it is collected, and each collect wraps the downstream collector anew.
 */
package com.raltalor.purple.android.ui.web.content

import app.catalog.db.DatabaseCatalogPost as PostContent
import app.catalog.model.DefaultCatalogIssue as Issue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PostIssuePairFlow(private val flow: Flow<Issue>, private val post: PostContent) :
    Flow<Pair<PostContent, Issue>> {
    override suspend fun collect(collector: FlowCollector<Pair<PostContent, Issue>>) {
        flow.collect(PostIssuePairCollector(collector, post))
    }
}
