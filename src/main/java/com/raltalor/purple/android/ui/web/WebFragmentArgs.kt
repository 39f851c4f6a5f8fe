/*
 * Carries a web destination's arguments and converts them to and from a Bundle, with one key per
 * property named after it. toBundle writes every field. fromBundle requires a non-null "url" and
 * fills every other field with the constructor's default when its key is absent. The context field
 * is a Parcelable WebFragmentContext, read back with this class's class loader.
 */
package com.raltalor.purple.android.ui.web

import android.os.Bundle
import androidx.navigation.NavArgs
import com.raltalor.purple.android.web.WebFragmentContext

/**
 * The arguments of a web destination, in Safe Args' shape: the page's URL, relative ones taken
 * from the catalog server.
 */
data class WebFragmentArgs(
    val url: String,
    val title: String? = null,
    val trackingName: String = "",
    val showTitleBar: Boolean = true,
    val showAppLogo: Boolean = false,
    val showStatusBar: Boolean = true,
    val showNavigation: Boolean = true,
    val allowOpenExternal: Boolean = false,
    val disableAppMenu: Boolean = false,
    val context: WebFragmentContext? = null,
) : NavArgs {

    /**
     * Null title and context are written as explicit null entries, so the keys exist even when the
     * values are absent.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("url", this.url)
        result.putString("title", this.title)
        result.putString("trackingName", this.trackingName)
        result.putBoolean("showTitleBar", this.showTitleBar)
        result.putBoolean("showAppLogo", this.showAppLogo)
        result.putBoolean("showStatusBar", this.showStatusBar)
        result.putBoolean("showNavigation", this.showNavigation)
        result.putBoolean("allowOpenExternal", this.allowOpenExternal)
        result.putBoolean("disableAppMenu", this.disableAppMenu)
        result.putParcelable("context", this.context)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WebFragmentArgs {
            // Set before any read, so that getParcelable can find the WebFragmentContext class.
            bundle.setClassLoader(WebFragmentArgs::class.java.classLoader)
            // A missing key and a null value are two different errors: a bundle that maps "url" to
            // null passes this check and fails on the next line.
            if (!bundle.containsKey("url")) {
                throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
            }
            val url = bundle.getString("url")
                ?: throw IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.")
            // The deprecated untyped getParcelable needs this suppression. For a bundle holding
            // only "url", the result has trackingName "", showTitleBar, showStatusBar and
            // showNavigation true, and the other flags false.
            @Suppress("DEPRECATION")
            return WebFragmentArgs(
                url, bundle.getString("title"), bundle.getString("trackingName") ?: "",
                bundle.getBoolean("showTitleBar", true), bundle.getBoolean("showAppLogo"), bundle.getBoolean("showStatusBar", true),
                bundle.getBoolean("showNavigation", true), bundle.getBoolean("allowOpenExternal"), bundle.getBoolean("disableAppMenu"),
                bundle.getParcelable("context"),
            )
        }
    }
}
