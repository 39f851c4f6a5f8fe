package app.content.database

import com.raltalor.purple.android.content.DownloadState

/**
 * What observers of the downloads see of each one.
 */
data class PackageDownloadSummary(
    val packageId: String,
    val packageVersion: Int,
    val state: DownloadState,
    val paused: Boolean,
    val groupKey: String?,
    val updatedAt: Long
)
