package com.raltalor.purple.android.ui

/**
 * Configuration values for the ActionBar and statusBar appearance.
 *
 * @see PurpleBaseFragment
 */
data class ActionBarConfig(
    val showActionBar: Boolean = true,

    val showActionBarBackButton: Boolean = false,

    val showActionBarLogo: Boolean = false,

    val centeredActionBarLogo: Boolean = true,

    val actionBarTitle: String? = null,

    val overlayActionBar: Boolean = false,

    val lockAppMenu: Boolean = false,

    val showStatusBar: Boolean = true,
) {
}
