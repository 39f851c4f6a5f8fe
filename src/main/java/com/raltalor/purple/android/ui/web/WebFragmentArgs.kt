package com.raltalor.purple.android.ui.web

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of a web destination, in Safe Args' shape: the page's URL, relative ones taken
 * from the catalog server.
 */
data class WebFragmentArgs(val url: String) : NavArgs {

    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("url", this.url)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WebFragmentArgs {
            bundle.setClassLoader(WebFragmentArgs::class.java.classLoader)
            if (!bundle.containsKey("url")) {
                throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
            }
            val url = bundle.getString("url")
                ?: throw IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.")
            return WebFragmentArgs(url)
        }
    }
}
