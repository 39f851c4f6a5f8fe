package app.content.database

import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause

/**
 * The download of one content package version (package_downloads table).
 */
data class PackageDownload(
    val packageId: String,
    val packageVersion: Int,
    val updatedAt: Long,
    val state: DownloadState,
    val failureCause: DownloadFailureCause?,
    val paused: Boolean,
    val retryCount: Int,
    val progress: Int,
    val groupKey: String?
)
