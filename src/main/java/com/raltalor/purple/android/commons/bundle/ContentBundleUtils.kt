package com.raltalor.purple.android.commons.bundle

import java.util.Locale

object ContentBundleUtils {

    /**
     * The text in the device's language, else the one without a language (key ""), else the
     * first one; null when there is none.
     */
    @JvmStatic
    fun getLocalizedText(texts: Map<String, String>?): String? {
        if (texts.isNullOrEmpty()) {
            return null
        }
        return texts[Locale.getDefault().language] ?: texts[""] ?: texts.values.first()
    }

    /**
     * Like [getLocalizedText], but an empty string where there is no text.
     */
    @JvmStatic
    fun toDisplayString(texts: Map<String, String>?): String = getLocalizedText(texts) ?: ""

    /**
     * The bundle's table of contents; null when the bundle has none.
     */
    @JvmStatic
    fun getNavigation(contentBundle: ContentBundle): Navigation? = contentBundle.navigation
}
