package firebase

import metadata.MetadataManager

/**
 * The app's view of Firebase: its initialization, the messaging token and auto-init.
 */
interface FirebaseService {
    val isInitialized: Boolean

    /**
     * Firebase is in use once an app of it exists.
     */
    fun isEnabled(): Boolean = isInitialized

    fun ensureInitialized(): Boolean

    fun disableAutoInit()

    fun enableAutoInit()

    suspend fun getToken(): String

    suspend fun deleteToken()

    fun registerWith(metadataManager: MetadataManager)
}
