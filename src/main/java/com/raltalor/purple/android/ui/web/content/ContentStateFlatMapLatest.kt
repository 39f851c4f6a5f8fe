package com.raltalor.purple.android.ui.web.content

import A3.ContentItem
import A3.IssueKeys
import S2.BundleContent
import S2.IssueContent
import S2.PostContent
import S2.PreviewIssueContent
import catalog.state.CatalogContentState
import catalog.state.toCatalogContentState
import com.raltalor.purple.android.catalog.graphql.toCatalogIssueState
import com.raltalor.purple.android.commons.ktx.throttleLatest
import kotlin.collections.u0
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.r

/**
 * Emits the [CatalogContentState]s of [content]. A single issue-like item is observed
 * directly, a [BundleContent] combines the states of all its posts and any other
 * content emits nothing.
 */
internal suspend inline fun FlowCollector<CatalogContentState>.collectContentStates(
    cjsi: ContentJavaScriptInterface,
    publicationId: String,
    issueId: String,
    version: Int,
    content: ContentItem,
) {
    // Post, preview and issue items are all looked up by the given publication and issue ids, not
    // by fields of the item.
    val flow: Flow<CatalogContentState> = when (content) {
        is PostContent, is PreviewIssueContent, is IssueContent -> {
            val issueKeys = IssueKeys.of(publicationId, issueId)
            cjsi.repository
                .observeIssue(issueKeys, version)
                .r(1)
                .throttleLatest(1000L)
                .mapNotNull { it.u0() }
                .map { it.toCatalogIssueState(issueId) }
                .map { it.toCatalogContentState() }
        }
        is BundleContent -> {
            // combine emits only once every post has emitted at least once, and emits nothing for
            // a bundle without posts. Null results of combineContentState are dropped.
            combine(
                content.posts.map { post ->
                    val postIssueKeys = IssueKeys.of(post.publicationId, post.id)
                    // Posts are observed with the bundle's own version; the version parameter only
                    // goes to combineContentState.
                    cjsi.repository.observeIssue(postIssueKeys, content.version).map { issue ->
                        Pair(issue, post)
                    }
                },
            ) { issues ->
                cjsi.combineContentState(content, version, issues, issueId)
            }
                .r(1)
                .throttleLatest(1000L)
                .mapNotNull { it }
        }
        else -> emptyFlow()
    }
    // Suspends until the flow completes. Unsupported content returns at once.
    emitAll(flow)
}
