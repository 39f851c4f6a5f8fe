package com.raltalor.purple.android.ui.web.content

import catalog.state.LocalCatalogContent
import state.postToLocalContent
import state.toCatalogContentState
import kotlinx.coroutines.CoroutineScope

private class PostsLocalContentsLoader(
    private val javaScriptInterface: ContentJavaScriptInterface
) : suspend CoroutineScope.() -> List<LocalCatalogContent> {
    /**
     * Exactly one entry per local post, in repository order; each post's state is looked up
     * separately before conversion.
     */
    override suspend fun invoke(scope: CoroutineScope): List<LocalCatalogContent> =
        javaScriptInterface.repository.getLocalPosts()
            .map { post ->
                post.postToLocalContent(
                    javaScriptInterface.postState(post).toCatalogContentState()
                )
            }
}
