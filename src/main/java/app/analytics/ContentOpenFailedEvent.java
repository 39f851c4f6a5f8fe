/*
 * Analytics event named PRESENTER_CONTENT_OPEN_FAILED that passes the issue id and name to its
 * superclass.
 */
package app.analytics;

public class ContentOpenFailedEvent extends AnalyticsEvent {

    public ContentOpenFailedEvent(String issueId, String issueName) {
        super("PRESENTER_CONTENT_OPEN_FAILED", issueId, issueName);
    }
}
