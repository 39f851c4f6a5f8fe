package com.raltalor.purple.android.actionurls

import com.raltalor.purple.android.ui.web.DisplayMode

/**
 * Reads how a page opened by an action URL is shown from the URL's query: `displayMode`
 * (MODAL or EMBEDDED), `showTitleBar`, `showAppLogo`, `showStatusBar`, `showNavigation`.
 */
object DynamicResourcesActionUrlParser {

    data class Options(
        val displayMode: DisplayMode,
        val showTitleBar: Boolean,
        val showAppLogo: Boolean,
        val showStatusBar: Boolean,
        val showNavigation: Boolean,
    )

    /**
     * @param modal whether the page is modal when the URL doesn't say
     * @param showBars whether the title bar, status bar and navigation show when the URL doesn't say
     */
    fun parse(actionUrl: ActionUrl, modal: Boolean, showBars: Boolean): Options {
        val uri = actionUrl.uri
        fun flag(name: String, default: Boolean) = uri.getQueryParameter(name)?.toBooleanStrictOrNull() ?: default
        val displayMode = uri.getQueryParameter("displayMode")?.let { value -> DisplayMode.entries.firstOrNull { it.name.equals(value, true) } }
            ?: if (modal) DisplayMode.MODAL else DisplayMode.EMBEDDED
        return Options(displayMode, flag("showTitleBar", showBars), flag("showAppLogo", false), flag("showStatusBar", showBars), flag("showNavigation", showBars))
    }
}
