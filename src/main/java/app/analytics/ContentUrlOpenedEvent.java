/*
 * Builds a PRESENTER_CONTENT_URL_OPENED analytics event from the opened URL and the issue. When a
 * page is given, the constructor also attaches that page's id, alias, label, position, titles and
 * sections as further attributes.
 */
package app.analytics;

import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.bundle.ContentBundleUtils;

public class ContentUrlOpenedEvent extends AnalyticsEvent {

    public ContentUrlOpenedEvent(final String url, String issueId, String issueName, Content content) {
        super("PRESENTER_CONTENT_URL_OPENED", issueId, issueName);
        putAttribute("URL", url);
        // Without a page (content null) only the URL and the issue are attached.
        if (content == null) {
            return;
        }
        putAttribute("PAGE_ID", content.getId());
        putAttribute("PAGE_ALIAS", content.getAlias());
        putAttribute("PAGE_LABEL", content.getPageLabel());
        // The numeric page index and number are turned into text with String.valueOf, so index 3
        // is stored as "3".
        putAttribute("PAGE_INDEX", String.valueOf(content.getPageIndex()));
        putAttribute("PAGE_NUMBER", String.valueOf(content.getPageNumber()));
        putAttribute("PAGE_TITLE", ContentBundleUtils.toDisplayString(content.getTitles()));
        putAttribute("PAGE_SECTION", ContentBundleUtils.toDisplayString(content.getSections()));
    }
}
