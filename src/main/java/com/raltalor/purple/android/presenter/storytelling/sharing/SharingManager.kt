package com.raltalor.purple.android.presenter.storytelling.sharing

import com.raltalor.purple.android.config.AppConfigManager

/**
 * Makes the links the app shares, from the sharing config the server sends.
 */
class SharingManager(private val appConfigManager: AppConfigManager) {

    /**
     * The link to the app, or null while the config holds none.
     */
    fun getSharingUrl(): String? = appConfigManager.appConfig?.sharingConfig?.appUrlTemplate?.takeIf { it.isNotEmpty() }
}
