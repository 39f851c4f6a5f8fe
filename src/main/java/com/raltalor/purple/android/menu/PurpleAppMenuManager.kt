/*
 * Reads the app menu once from an XML resource with simple-xml on the IO dispatcher, then keeps
 * the list in memory for later calls. It also holds the URL of the page now shown in a StateFlow.
 * Selecting an item turns its url into an action URL and hands it to the ActionUrlManager. The
 * item's url becomes currentUrl only when that manager reports it handled. Calling navigate sets
 * currentUrl directly, with no check.
 */
package com.raltalor.purple.android.menu

import android.app.Application
import app.resource.ResourceLoader
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.actionurls.toActionUrl
import com.raltalor.purple.android.entitlement.EntitlementHelper
import dispatchers.DispatcherProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import logging.Logging
import org.simpleframework.xml.Serializer
import purchase.PurchaseService

/**
 * Reads the app menu from the definition [MENU_DEFINITION] shipped with the app, and opens an
 * item by handing its action URL to the [ActionUrlManager].
 */
class PurpleAppMenuManager(
    private val application: Application,
    private val resources: ResourceLoader,
    private val actionUrlManager: ActionUrlManager,
    entitlement: EntitlementHelper,
    private val serializer: Serializer,
    purchase: PurchaseService,
    private val dispatcherProvider: DispatcherProvider,
) : AppMenuManager {

    private val mutableCurrentUrl = MutableStateFlow<String?>(null)

    override val currentUrl: StateFlow<String?> = mutableCurrentUrl

    /**
     * Null until the first successful read. A failed read leaves it null, so the next call reads
     * the resource again.
     */
    private var items: List<AppMenuItem>? = null

    override suspend fun menuItems(): List<AppMenuItem> = items ?: withContext(dispatcherProvider.io) {
        // A missing resource throws IllegalStateException naming the package and path. The stream
        // is closed by use after parsing, and toList copies the parsed items.
        val definition = checkNotNull(resources.openResource(MENU_DEFINITION)) { "${application.packageName}: no $MENU_DEFINITION" }
        definition.use { serializer.read(AppMenuDefinition::class.java, it).items.toList() }
    }.also { items = it }

    override suspend fun select(item: AppMenuItem): Boolean {
        logger.debug { "select ${item.url}" }
        // The result is the action URL manager's answer; when it is false, currentUrl stays
        // unchanged.
        val handled = actionUrlManager.handleActionUrl(item.url.toActionUrl())
        if (handled) {
            navigate(item.url)
        }
        return handled
    }

    override fun navigate(url: String) {
        mutableCurrentUrl.value = url
    }

    companion object : Logging() {
        const val MENU_DEFINITION = "menu/app_menu.xml"
    }
}
