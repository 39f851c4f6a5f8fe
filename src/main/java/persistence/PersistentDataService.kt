package persistence

/**
 * Keeps small values across app starts.
 */
interface PersistentDataService {
    fun getString(key: String, default: String?): String?

    fun putString(key: String, value: String)
}
