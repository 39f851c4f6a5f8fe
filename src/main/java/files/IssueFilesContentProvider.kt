/*
 * Resolves a granted content URI to a file of a downloaded issue and opens it read-only. The first
 * path segment names the issue's content and the rest is the file's path inside it. Only openFile
 * and getType do work; query and insert return null, and update and delete return 0.
 */
package files

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.webkit.MimeTypeMap
import com.raltalor.purple.android.HasPurpleApplicationComponent
import java.io.FileNotFoundException
import kotlinx.coroutines.runBlocking

/**
 * Serves [IssueFileProvider]'s URIs, `content://<package>.issuefiles/<contentId>/<path>`: the files
 * of a downloaded issue, read-only, to the apps the URI is granted to.
 */
class IssueFilesContentProvider : ContentProvider() {

    override fun onCreate() = true

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // first() throws NoSuchElementException when the URI has no path segments.
        val contentId = uri.pathSegments.first()
        val issueContentManager = (context!!.applicationContext as HasPurpleApplicationComponent).purpleApplicationComponent.issueContentManager
        val file = runBlocking {
            issueContentManager.getLocalIssues().firstOrNull { it.issueId == contentId }
                ?.let { issueContentManager.getContentFile(contentId, it.issueVersion, uri.pathSegments.drop(1).joinToString("/")) }
        } ?: throw FileNotFoundException("$contentId is not downloaded")
        // The requested mode is ignored, so writers also get a read-only descriptor.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /**
     * Taken from the URI's file extension, so a URI ending in .html gives text/html; no extension
     * gives null.
     */
    override fun getType(uri: Uri): String? =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
}
