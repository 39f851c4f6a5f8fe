package com.raltalor.purple.android.ui.web

import android.net.Uri
import android.os.Bundle
import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse
import com.raltalor.purple.android.kiosk.IssueContentManager
import issue.ContentId
import issues.IssueIds
import kotlinx.coroutines.runBlocking

/**
 * The `stcontent://<content id>/<path>` URIs of a downloaded content's files, as the issue bridge
 * gives the pages their base URL, answered from the downloaded [issue] (an IssueBundles bundle).
 */
class IssueContentRequestHandler(private val issueContentManager: IssueContentManager, private val issue: Bundle) {

    /** The issue's file that an `stcontent://` [uri] names; null for other URIs and missing files. */
    fun handle(uri: Uri): WebResourceResponse? {
        if (uri.scheme != SCHEME) return null
        val file = runBlocking {
            issueContentManager.getContentFile(IssueIds.fromContentId(issue.getString("contentId")!!), issue.getInt("version"), uri.path.orEmpty().trimStart('/'))
        }?.takeIf { it.isFile } ?: return null
        return WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension), null, file.inputStream())
    }

    companion object {
        const val SCHEME = "stcontent"

        @JvmStatic
        fun buildContentUri(contentId: ContentId, path: String): Uri =
            Uri.Builder().scheme(SCHEME).authority(contentId.value).path("/").appendEncodedPath(path).build()
    }
}
