/*
 * Builds one JavaScript interface for each name the pages call, all sharing this web view and
 * taking their services from the PurpleWebViewContext, then registers each one on the view under
 * its name. The caller owns the returned list and must call onDestroy on each entry when the view
 * goes, as WebFragment does in clearViews. The web view exposes these objects only to pages loaded
 * after registration, so this must run before the first loadUrl.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import com.raltalor.purple.android.ui.web.app.AppJavaScriptInterface
import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface
import com.raltalor.purple.android.kiosk.KioskManager
import com.raltalor.purple.android.ui.web.content.ContentJavaScriptInterface
import com.raltalor.purple.android.ui.web.entitlement.EntitlementJavaScriptInterface
import com.raltalor.purple.android.ui.web.metadata.MetadataJavascriptInterface

/**
 * Registers the app's JavaScript interfaces on the web view under the names the pages use.
 * Returns them so that their owner can destroy them with the view.
 */
fun WebView.attachContext(context: PurpleWebViewContext): List<BaseJavaScriptInterface> {
    // The keys are the global names the pages see. A repeated key would keep only the last
    // interface. The catalog interface gets its own new KioskManager, built from the issue content
    // manager.
    val interfaces = mapOf(
        "_app" to AppJavaScriptInterface(
            this, context.dispatcherProvider, context.accountService, context.connectivityService,
            context.entitlementManager, context.kioskPurchasesManager, context.subscriptionCodesManager,
            context.authHelper, context.actionUrlManager, registerActivityLifecycle = true,
        ),
        "_entitlement" to EntitlementJavaScriptInterface(this, context.dispatcherProvider, context.entitlementManager),
        "_catalog" to CatalogJavaScriptInterface(
            this, context.dispatcherProvider, context.graphQLCatalogRepository, KioskManager(context.issueContentManager),
            context.issueContentManager,
        ),
        "_content" to ContentJavaScriptInterface(
            this, context.dispatcherProvider, context.graphQLCatalogRepository, context.issueContentManager,
            context.appCoroutineScope,
        ),
        "_metadata" to MetadataJavascriptInterface(this, context.dispatcherProvider, context.metadataManager),
    )
    // Only methods annotated with JavascriptInterface become callable from the page.
    interfaces.forEach { (name, javaScriptInterface) -> addJavascriptInterface(javaScriptInterface, name) }
    // mapOf keeps insertion order, so the list runs from _app to _metadata.
    return interfaces.values.toList()
}
