package cache

/**
 * Keeps objects in memory under a key.
 */
class ObjectCache<T> {

    private val objects = HashMap<String, T>()

    @Synchronized
    fun contains(key: String): Boolean = objects.containsKey(key)

    @Synchronized
    fun get(key: String): T? = objects[key]

    @Synchronized
    fun put(key: String, value: T) {
        objects[key] = value
    }
}
