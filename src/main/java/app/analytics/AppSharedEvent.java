/*
 * Analytics event named APP_SHARED; its constructor adds no attributes.
 */
package app.analytics;

public class AppSharedEvent extends SimpleAnalyticsEvent {

    public AppSharedEvent() {
        super("APP_SHARED");
    }
}
