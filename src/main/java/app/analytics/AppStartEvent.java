/*
 * Analytics event named APP_START; its constructor adds no attributes.
 */
package app.analytics;

public class AppStartEvent extends SimpleAnalyticsEvent {
    public AppStartEvent() {
        super("APP_START");
    }
}
