package app.content.database

import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.manager.database.ChecksumType

/**
 * A package file as the file queries read it.
 */
data class PackageFileInfo(
    val bundleId: String,
    val path: String,
    val size: Long,
    val priority: Int,
    val checksum: String?,
    val checksumType: ChecksumType,
    val state: FileState,
    val isMetadataFile: Boolean
)
