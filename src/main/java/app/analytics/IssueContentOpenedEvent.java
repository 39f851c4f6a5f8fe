/*
 * Deprecated analytics event named PRESENTER_ISSUE_CONTENT_OPENED that stores a content id and a
 * content name as attributes.
 */
package app.analytics;

@Deprecated
public class IssueContentOpenedEvent extends SimpleAnalyticsEvent {

    public IssueContentOpenedEvent(String contentId, String contentName) {
        super("PRESENTER_ISSUE_CONTENT_OPENED");
        putAttribute("CONTENT_ID", contentId);
        putAttribute("CONTENT_NAME", contentName);
    }
}
