package com.raltalor.purple.android.ui.web

/**
 * Handles a back press that a screen or its web view passes on.
 */
fun interface BackPressHandler {
    fun onBackPressed()
}
