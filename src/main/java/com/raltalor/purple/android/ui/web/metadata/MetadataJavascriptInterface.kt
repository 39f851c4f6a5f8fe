package com.raltalor.purple.android.ui.web.metadata

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.logger
import logging.Logging
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.withContext
import metadata.MetadataManager
import params.MetadataParams

/**
 * Metadata is the data that can be read from the web.
 *
 * @param webView webView to use
 * @param dispatcherProvider [DispatcherProvider] implementation to use
 * @param metadataManager metadataManager For getting custom metadata
 */
class MetadataJavascriptInterface(
    webView: WebView,
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
    private val metadataManager: MetadataManager
) : BaseJavaScriptInterface(webView, dispatcherProvider) {

    /**
     * [MutableMap] of metadata values to be returned each time on
     * [getMetadata] callback
     */
    private val entries = ConcurrentHashMap<String, String>()

    /**
     * Stores the given [value] for the given [key] applied to the
     * [getMetadata] javascript interface.
     *
     * @param key the key to store
     * @param value the value to store.
     */
    fun putMetadata(key: String, value: String?) {
        // A null value is ignored and leaves any earlier value for the key in place. It never
        // removes an entry.
        value?.let { entries[key] = value }
    }

    /**
     * Triggered by js interface
     *
     * Reads the metadata values
     * To filter, pass `{ "keys": [ "key1", "key2" ] }`
     *
     * @param callbackId Javascript id of plugin call
     * @param params input string from js interface
     */
    @JavascriptInterface
    fun getMetadata(callbackId: String, params: String?) {
        coroutineScope.runWithResult(callbackId) {
            // Null or malformed params are logged and treated as "no filter", so all metadata is
            // returned.
            val metadataParams = params?.let {
                try {
                    gson.fromJson(it, MetadataParams::class.java)
                } catch (e: JsonSyntaxException) {
                    logger.debug { "Could not parse $it: ${e.message}" }
                    null
                }
            }

            val keys = metadataParams?.keys
            withContext(dispatcherProvider.io) {
                // On duplicate keys, values stored through putMetadata override those from
                // metadataManager.
                val metadata = metadataManager.getMetadata() + entries
                when {
                    // Requested keys with no value are simply absent, and an empty keys list
                    // yields an empty result. The result is sorted by key so the order is stable.
                    keys != null -> metadata.filterKeys { it in keys }
                    else -> metadata
                }.toSortedMap()
            }
        }
    }

    companion object : Logging()
}
