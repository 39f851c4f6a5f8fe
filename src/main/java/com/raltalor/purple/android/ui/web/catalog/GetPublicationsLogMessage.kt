/*
 * Builds a log line for a getPublications call from its callback id and raw params, only when
 * invoked.
 */
package com.raltalor.purple.android.ui.web.catalog

internal class GetPublicationsLogMessage(
    private val callbackId: String,
    private val params: String,
) : () -> String {

    override fun invoke(): String {
        return "getPublications[callbackId=$callbackId, params=$params]"
    }
}
