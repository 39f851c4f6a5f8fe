/*
 * Checks, with Robolectric's shadow clock, that ElapsedTimeSource follows
 * SystemClock.elapsedRealtime(): advancing the clock by 5 s moves its time by exactly 5000 ms.
 */
package app.time

import android.os.SystemClock
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ElapsedTimeSourceTest {

    @Test
    fun `follows the time since boot`() {
        val elapsed = ElapsedTimeSource()
        val start = elapsed.time

        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))

        assertEquals(start + 5000, elapsed.time)
        assertEquals(SystemClock.elapsedRealtime(), elapsed.time)
    }
}
