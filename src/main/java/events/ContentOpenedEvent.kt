package events

/**
 * The reader showed an issue's content.
 */
class ContentOpenedEvent(contentId: String, contentName: String) :
    ReaderEvent("PRESENTER_CONTENT_OPENED", contentId, contentName)
