package app.analytics;

/**
 * An event that is not about an issue: its name and whatever attributes it puts itself.
 */
public class SimpleAnalyticsEvent extends AnalyticsEvent {

    public SimpleAnalyticsEvent(String name) {
        super(name);
    }
}
