/*
 * Appends a per-factory counter to each thread name.
 */
package app.thread

import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

class NumberedThreadFactory(name: String) : NamedThreadFactory(name) {

    private val counter = AtomicInteger()

    /**
     * Each read takes the next number, so base "io" gives "io #1" for the first thread, then "io
     * #2".
     */
    override val namePrefix: String
        get() = "%s #%d".format(Locale.ENGLISH, super.namePrefix, counter.incrementAndGet())
}
