package screens

/**
 * An issue opened in the reader, with its (publication's and own) tracking properties.
 */
class IssueScreenView(contentId: String, contentName: String, trackingProperties: Map<String, String>) :
    ReaderScreenView("PRESENTER_ISSUE") {

    init {
        putIssueContent(contentId, contentName)
        putAll(trackingProperties)
    }
}
