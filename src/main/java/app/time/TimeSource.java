/*
 * A one-method clock abstraction; both implementations here return milliseconds, from different
 * clocks.
 */
package app.time;

public interface TimeSource {
    long getTime();
}
