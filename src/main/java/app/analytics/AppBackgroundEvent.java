/*
 * Analytics event named APP_BACKGROUND; its constructor adds no attributes.
 */
package app.analytics;

public class AppBackgroundEvent extends SimpleAnalyticsEvent {

    public AppBackgroundEvent() {
        super("APP_BACKGROUND");
    }
}
