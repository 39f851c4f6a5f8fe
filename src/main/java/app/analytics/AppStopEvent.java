/*
 * Analytics event named APP_STOP; its constructor adds no attributes.
 */
package app.analytics;

public class AppStopEvent extends SimpleAnalyticsEvent {

    public AppStopEvent() {
        super("APP_STOP");
    }
}
