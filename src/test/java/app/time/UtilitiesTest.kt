/*
 * Covers small helpers: the wall-clock time source, two thread factories, class path resource
 * loading and the read/write lock helper. Each test builds its own helper and checks one
 * observable result, such as a thread name, a priority or returned text.
 */
package app.time

import app.resource.ResourceLoader
import app.thread.NamedThreadFactory
import app.thread.NumberedThreadFactory
import concurrency.ReadWriteLockHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class UtilitiesTest {

    @Test
    fun `the wall clock gives the time since the epoch`() {
        // a minute's leeway: the machine's clock may be set while the test runs
        assertEquals(System.currentTimeMillis().toDouble(), WallClockTimeSource().time.toDouble(), 60_000.0)
    }

    @Test
    fun `thread factories name their low-priority threads`() {
        val named = NamedThreadFactory("loader").newThread {}
        assertEquals("loader", named.name)
        // Both the name and the lowest thread priority come from the factory.
        assertEquals(Thread.MIN_PRIORITY, named.priority)

        val numbered = NumberedThreadFactory("worker")
        // Numbering starts at 1 and counts up per factory, with " #" between the prefix and the
        // number.
        assertEquals(listOf("worker #1", "worker #2"), List(2) { numbered.newThread {}.name })
    }

    @Test
    fun `opens class path resources, and null for a missing one`() {
        val text = ResourceLoader().openResource("robolectric.properties")!!.bufferedReader().readText()
        // The file is read from the test class path, and a missing name gives null rather than an
        // exception.
        assertTrue(text.contains("sdk=35"))
        assertNull(ResourceLoader().openResource("missing.properties"))
    }

    @Test
    fun `a read lock holder takes the write lock and keeps its read lock`() {
        val lock = ReadWriteLockHelper()
        val executor = Executors.newSingleThreadExecutor()
        try {
            // The lock is taken on a pool thread with a 5 s limit, so a deadlock fails the test
            // instead of hanging it.
            val result = executor.submit<String> {
                // The write lock is taken while the read lock is held, then the read lock is taken
                // again. Both parts must complete for the joined string.
                lock.withReadLock { lock.withWriteLock { "written" } + lock.withReadLock { " and read" } }
            }.get(5, TimeUnit.SECONDS)
            assertEquals("written and read", result)
        } finally {
            executor.shutdownNow()
        }
    }
}
