package metadata

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Gathers the app's metadata from its registered listeners.
 */
class MetadataManager {

    /**
     * Hands the manager the request headers it reports as metadata.
     */
    interface MetadataListener {
        fun getRequestHeaders(): Map<String, String>
    }

    private val listeners = CopyOnWriteArrayList<MetadataListener>()

    fun addListener(listener: MetadataListener) {
        listeners.add(listener)
    }

    /**
     * The headers of all listeners; on duplicate keys the listener added last wins.
     */
    fun getMetadata(): Map<String, String> =
        listeners.fold(emptyMap()) { metadata, listener -> metadata + listener.getRequestHeaders() }
}
