package issues

/**
 * Issue ids of opened contents. An issue's content package has the issue's id (the catalog
 * lists it as the issue's PACKAGE content), so the content id is the issue id.
 */
object IssueIds {

    @JvmStatic
    fun fromContentId(contentId: String): String = contentId
}
