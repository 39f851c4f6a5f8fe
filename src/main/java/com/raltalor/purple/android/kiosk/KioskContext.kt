package com.raltalor.purple.android.kiosk

import de.psdev.licensesdialog.licenses.MITLicense
import de.psdev.licensesdialog.model.Notice
import java.net.URI

/**
 * The kiosk the app shows: the catalog server whose pages it opens, its home page at [baseUrl].
 */
class KioskContext(val baseUrl: String) {

    /**
     * [url] as an absolute URL; a relative one is taken from the catalog server.
     */
    fun resolve(url: String): String = URI(baseUrl).resolve(url).toString()

    /**
     * The licence notices of the kiosk's own libraries: its catalog client.
     */
    fun notices(): List<Notice> = listOf(
        Notice("Apollo Kotlin", "https://github.com/apollographql/apollo-kotlin", "Copyright Apollo Graph, Inc.", MITLicense()),
    )
}
