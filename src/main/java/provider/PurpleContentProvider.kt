package provider

import java.io.File

/**
 * Finds the files of downloaded content.
 */
interface PurpleContentProvider {

    /** The file at [path] inside the downloaded content [contentId]. */
    fun getContentFile(contentId: String, path: String): File
}
