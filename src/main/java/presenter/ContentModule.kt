package presenter

/**
 * The content item a content loader component is made for.
 */
class ContentModule(val contentId: String, val contentName: String)
