/*
 * Supplies milliseconds since boot, including time asleep; this value keeps rising even when the
 * wall clock is changed.
 */
package app.time;

import android.os.SystemClock;

public class ElapsedTimeSource implements TimeSource {
    @Override
    public long getTime() {
        return SystemClock.elapsedRealtime();
    }
}
