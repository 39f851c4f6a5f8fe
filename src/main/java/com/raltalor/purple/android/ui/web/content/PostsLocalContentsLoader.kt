/*
 * Builds catalog entries for the posts the repository reports as local, pairing each post with its
 * state from the JavaScript interface before conversion.
 */
package com.raltalor.purple.android.ui.web.content

import catalog.state.LocalCatalogContent
import catalog.state.postToLocalContent
import catalog.state.toCatalogContentState
import kotlinx.coroutines.CoroutineScope

internal class PostsLocalContentsLoader(
    private val javaScriptInterface: ContentJavaScriptInterface
) : suspend (CoroutineScope) -> List<LocalCatalogContent> {
    /**
     * The result keeps the order of getLocalPosts, and an empty repository list gives an empty
     * result.
     */
    override suspend fun invoke(scope: CoroutineScope): List<LocalCatalogContent> =
        javaScriptInterface.repository.getLocalPosts()
            .map { post ->
                post.postToLocalContent(
                    javaScriptInterface.postState(post).toCatalogContentState()
                )
            }
}
