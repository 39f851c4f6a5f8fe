package pager

import android.graphics.Bitmap
import com.raltalor.purple.android.commons.bundle.Content
import issue.BaseIssue

/**
 * Tells which issue and page are shown, and what the page looks like.
 */
interface CurrentPageProvider {
    suspend fun fetchCurrentIssue(): BaseIssue?

    suspend fun fetchCurrentContent(): Content?

    suspend fun captureScreenshot(): Bitmap?
}
