package com.raltalor.purple.android.menu

import kotlinx.coroutines.flow.StateFlow

/**
 * The app menu: its items, and which of them is the current page.
 */
interface AppMenuManager {
    val currentUrl: StateFlow<String?>

    suspend fun menuItems(): List<AppMenuItem>

    /**
     * Opens the item's page through its action URL.
     */
    suspend fun select(item: AppMenuItem): Boolean

    /**
     * Marks [url] as the page now shown.
     */
    fun navigate(url: String)
}
