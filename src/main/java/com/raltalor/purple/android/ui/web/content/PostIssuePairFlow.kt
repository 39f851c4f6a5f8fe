package com.raltalor.purple.android.ui.web.content

import app.catalog.db.PostContent
import issue.Issue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Pairs every upstream issue with the same fixed post, emitting once per issue, in order.
 */
private class PostIssuePairFlow(private val flow: Flow<Issue>, private val post: PostContent) :
    Flow<Pair<PostContent, Issue>> {
    override suspend fun collect(collector: FlowCollector<Pair<PostContent, Issue>>) {
        flow.collect(PostIssuePairCollector(collector, post))
    }
}
