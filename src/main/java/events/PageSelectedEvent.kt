package events

import com.raltalor.purple.android.commons.bundle.Content

/**
 * A page of an issue was selected in the reader.
 */
class PageSelectedEvent(contentId: String, contentName: String, content: Content) :
    ReaderEvent("PRESENTER_PAGE_SELECTED", contentId, contentName) {

    init {
        putContent(content)
    }
}
