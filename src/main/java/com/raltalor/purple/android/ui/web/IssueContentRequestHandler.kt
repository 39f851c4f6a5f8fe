package com.raltalor.purple.android.ui.web

import android.net.Uri
import issue.ContentId

/**
 * The `stcontent://<content id>/<path>` URIs of a downloaded content's files, as the issue bridge
 * gives the pages their base URL.
 */
class IssueContentRequestHandler {
    companion object {
        const val SCHEME = "stcontent"

        @JvmStatic
        fun buildContentUri(contentId: ContentId, path: String): Uri =
            Uri.Builder().scheme(SCHEME).authority(contentId.value).path("/").appendEncodedPath(path).build()
    }
}
