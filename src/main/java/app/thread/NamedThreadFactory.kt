/*
 * Creates threads named from namePrefix, each set to minimum thread priority.
 */
package app.thread

import java.util.concurrent.ThreadFactory

open class NamedThreadFactory(private val baseName: String) : ThreadFactory {

    protected open val namePrefix: String
        get() = baseName

    /**
     * Reads namePrefix once per call while holding the factory's lock, so a subclass getter runs
     * once per thread.
     */
    @Synchronized
    override fun newThread(r: Runnable): Thread = Thread(r, namePrefix).apply { priority = Thread.MIN_PRIORITY }
}
