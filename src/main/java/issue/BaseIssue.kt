package issue

/**
 * An issue as the reader opens it: its catalog id, the id of its downloaded content, its name and
 * version, and what its tracking hits carry.
 */
interface BaseIssue {
    val id: String
    val contentId: String
    val name: String
    val version: Int
    val isPreview: Boolean
    val alias: String?
    val trackingProperties: Map<String, String>
    val publication: IssuePublication
}
