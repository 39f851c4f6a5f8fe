package app.injection

import com.raltalor.purple.android.content.ContentPackage
import com.raltalor.purple.android.content.manager.database.ContentDatabase

/**
 * Tells which issue content packages the app has downloaded, whole or in part.
 */
class DownloadableIssueService(private val contentDatabase: ContentDatabase) {

    /**
     * The package of each recorded download, the most recently downloaded or opened first.
     */
    suspend fun getContentPackages(): List<ContentPackage> =
        contentDatabase.packageDownloadDao().getAllDownloads().map { ContentPackage(it.packageId, it.packageVersion) }
}
