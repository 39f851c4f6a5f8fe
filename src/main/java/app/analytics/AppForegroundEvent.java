/*
 * Analytics event named APP_FOREGROUND; its constructor adds no attributes.
 */
package app.analytics;

public class AppForegroundEvent extends SimpleAnalyticsEvent {

    public AppForegroundEvent() {
        super("APP_FOREGROUND");
    }
}
