/*
 * Supplies wall-clock milliseconds since the Unix epoch, a value that can jump when the device
 * time is changed.
 */
package app.time;

public class WallClockTimeSource implements TimeSource {
    @Override
    public long getTime() {
        return System.currentTimeMillis();
    }
}
