package com.raltalor.purple.android.presenter

/**
 * Shows opened content; tells its name and debug information.
 */
interface ContentPresenter {
    val name: String

    fun getDebugInfo(): Map<String, String>
}
