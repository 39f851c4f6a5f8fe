package files

import android.os.Bundle
import issue.BaseIssue

/**
 * An issue as a bundle, for the web pages opened from it.
 */
object IssueBundles {
    fun create(issue: BaseIssue): Bundle = Bundle().apply {
        putString("id", issue.id)
        putString("contentId", issue.contentId)
        putString("name", issue.name)
        putInt("version", issue.version)
        putBoolean("preview", issue.isPreview)
        putString("alias", issue.alias)
        putString("publicationId", issue.publication.id)
    }
}
