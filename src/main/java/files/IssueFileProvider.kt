package files

import android.content.Context
import android.net.Uri
import issue.ContentId

/**
 * content:// URIs of an issue's files, under the authority `<package>.issuefiles`, that other apps
 * are granted to read.
 */
object IssueFileProvider {
    fun getUriForFile(context: Context, contentId: ContentId, path: String): Uri =
        Uri.Builder().scheme("content").authority("${context.packageName}.issuefiles")
            .appendPath(contentId.value).appendEncodedPath(path).build()
}
