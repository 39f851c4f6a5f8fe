package com.raltalor.purple.android.kiosk

import java.net.URI

/**
 * The kiosk the app shows: the catalog server whose pages it opens, its home page at [baseUrl].
 */
class KioskContext(val baseUrl: String) {

    /**
     * [url] as an absolute URL; a relative one is taken from the catalog server.
     */
    fun resolve(url: String): String = URI(baseUrl).resolve(url).toString()
}
