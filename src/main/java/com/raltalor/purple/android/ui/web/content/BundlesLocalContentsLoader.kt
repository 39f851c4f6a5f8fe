/*
 * Builds catalog entries for the bundles the repository reports as local, pairing each bundle with
 * its state from the JavaScript interface before conversion.
 */
package com.raltalor.purple.android.ui.web.content

import catalog.state.LocalCatalogContent
import catalog.state.bundleToLocalContent
import catalog.state.toCatalogContentState
import kotlinx.coroutines.CoroutineScope

internal class BundlesLocalContentsLoader(
    private val javaScriptInterface: ContentJavaScriptInterface
) : suspend (CoroutineScope) -> List<LocalCatalogContent> {
    /**
     * The result keeps the order of getLocalBundles, and an empty repository list gives an empty
     * result.
     */
    override suspend fun invoke(scope: CoroutineScope): List<LocalCatalogContent> =
        javaScriptInterface.repository.getLocalBundles()
            .map { bundle ->
                bundle.bundleToLocalContent(
                    javaScriptInterface.bundleState(bundle).toCatalogContentState()
                )
            }
}
