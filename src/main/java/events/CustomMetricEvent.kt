package events

import com.raltalor.purple.android.commons.bundle.Content

/**
 * One custom metric of a shown page (from its custom data): its title and value.
 */
class CustomMetricEvent(contentId: String, contentName: String, content: Content, title: String, value: String) :
    ReaderEvent("PRESENTER_CUSTOM_METRIC", contentId, contentName) {

    init {
        putContent(content)
        putAttribute("METRIC_TITLE", title)
        putAttribute("METRIC_VALUE", value)
    }
}
