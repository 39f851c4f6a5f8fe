package app.content.database

import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.manager.database.ChecksumType

/**
 * A file of a package bundle (package_files table).
 */
data class PackageFile(
    val bundleId: String,
    val path: String,
    val size: Long,
    val state: FileState,
    val priority: Int,
    val isMetadataFile: Boolean,
    val checksum: String?,
    val checksumType: ChecksumType
)
