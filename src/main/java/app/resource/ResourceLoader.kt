/*
 * Opens a classpath resource as a stream without cached connections.
 */
package app.resource

import java.io.InputStream

class ResourceLoader {

    fun openResource(path: String): InputStream? {
        // A null class loader stands for the bootstrap loader, so the lookup falls back to the
        // system loader.
        val classLoader = javaClass.classLoader
            ?: return ClassLoader.getSystemResourceAsStream(path)
        // Returns null when the resource is not found.
        val connection = classLoader.getResource(path)?.openConnection() ?: return null
        // With caches off, each call opens its own stream instead of reusing a cached handle.
        connection.useCaches = false
        return connection.inputStream
    }
}
