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

    /**
     * Hands the manager metadata of its own, such as the ids of a service.
     */
    interface Provider {
        fun getAllMetadataKeyValues(): Map<String, String>
    }

    private val listeners = CopyOnWriteArrayList<MetadataListener>()

    private val providers = CopyOnWriteArrayList<Provider>()

    fun addListener(listener: MetadataListener) {
        listeners.add(listener)
    }

    fun registerProvider(provider: Provider) {
        providers.add(provider)
    }

    /**
     * The headers of all listeners, then the providers' values; on duplicate keys the one added
     * last wins.
     */
    fun getMetadata(): Map<String, String> =
        listeners.fold(emptyMap<String, String>()) { metadata, listener -> metadata + listener.getRequestHeaders() } +
            providers.fold(emptyMap()) { metadata, provider -> metadata + provider.getAllMetadataKeyValues() }
}
