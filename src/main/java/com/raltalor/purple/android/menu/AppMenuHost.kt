package com.raltalor.purple.android.menu

/**
 * The screen that holds the app menu drawer.
 */
interface AppMenuHost {
    fun lockDrawer()

    fun unlockDrawer()

    /**
     * True when an open drawer was closed.
     */
    fun closeDrawer(): Boolean

    fun enableNavigationIcon()

    fun disableNavigationIcon()
}
