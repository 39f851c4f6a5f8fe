package metadata

import android.os.Bundle
import issue.BaseIssue

/**
 * The metadata of an issue that its pages read through the `_metadata` bridge, beside their own.
 */
object ContentMetadataFactory {
    @JvmStatic
    fun create(issue: BaseIssue): Bundle = Bundle().apply {
        putString("issue_id", issue.id)
        putString("issue_content_id", issue.contentId)
        putString("issue_name", issue.name)
        putString("issue_alias", issue.alias)
        putString("publication_id", issue.publication.id)
        putString("publication_name", issue.publication.name)
    }
}
