package com.raltalor.purple.android

import androidx.appcompat.widget.Toolbar

/**
 * The toolbar and status bar of an activity, as its screens set them up.
 */
interface AppChrome {
    fun showActionBar()

    fun hideActionBar()

    fun setToolbarTitle(title: String?)

    fun setToolbarLogo(showLogo: Boolean, leftAligned: Boolean)

    fun setToolbarOverlay(toolbarOverlayEnabled: Boolean)

    fun enableImmersiveMode()

    fun disableImmersiveMode()

    fun getToolbar(): Toolbar
}
