/*
 * Maps a catalog content object to a stream of content states and forwards them into the calling
 * collector. The content's runtime type picks the source: an issue-like item observes one
 * repository issue, while a bundle combines one observed flow per post. Both paths pass through
 * buffer(1) and throttleLatest(1000L) and drop nulls before anything is emitted.
 */
package com.raltalor.purple.android.ui.web.content

import app.catalog.db.BundleContent
import app.catalog.db.DatabaseCatalogIssue as IssueContent
import app.catalog.db.DatabaseCatalogPost as PostContent
import app.catalog.db.PreviewIssueContent
import catalog.state.CatalogContentState
import catalog.state.toCatalogContentState
import com.raltalor.purple.android.catalog.graphql.IssueKeys
import com.raltalor.purple.android.catalog.graphql.toCatalogIssueState
import com.raltalor.purple.android.commons.ktx.throttleLatest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull

/**
 * Emits the [CatalogContentState]s of [content]. A single issue-like item is observed
 * directly, a [BundleContent] combines the states of all its posts and any other
 * content emits nothing.
 */
internal suspend inline fun FlowCollector<CatalogContentState>.collectContentStates(
    javaScriptInterface: ContentJavaScriptInterface,
    publicationId: String,
    issueId: String,
    version: Int,
    content: Any,
) {
    // Only builds a cold flow here; nothing is observed until emitAll collects it.
    val flow: Flow<CatalogContentState> = when (content) {
        is PostContent, is PreviewIssueContent, is IssueContent -> {
            // Keys come from the function's publicationId and issueId parameters, not from the
            // content object itself.
            val issueKeys = IssueKeys.of(publicationId, issueId)
            // An empty observed list is dropped by firstOrNull plus mapNotNull, so nothing is
            // emitted for it.
            javaScriptInterface.repository
                .observeIssue(issueKeys, version)
                .buffer(1)
                .throttleLatest(1000L)
                .mapNotNull { it.firstOrNull() }
                .map { it.toCatalogIssueState(issueId) }
                .map { it.toCatalogContentState() }
        }
        is BundleContent -> {
            // Combine emits only after every post flow has produced a value; null combined states
            // are dropped later.
            combine(
                content.posts.map { post ->
                    val postIssueKeys = IssueKeys.of(post.publicationId, post.id)
                    // Each post is observed with the bundle's own content.version, while
                    // combineContentState receives the function's version parameter.
                    javaScriptInterface.repository.observeIssue(postIssueKeys, content.version).map { issue ->
                        Pair(issue, post)
                    }
                },
            ) { issues ->
                javaScriptInterface.combineContentState(content, version, issues, issueId)
            }
                .buffer(1)
                .throttleLatest(1000L)
                .mapNotNull { it }
        }
        else -> emptyFlow()
    }
    // Suspends the caller until the chosen flow completes.
    emitAll(flow)
}
