/*
 * Converts the content database's enums to their constant names and back. Each pair must stay
 * inverse. A stored name that no longer matches a constant makes valueOf throw
 * IllegalArgumentException, so renaming a constant breaks the reading of rows already written.
 */
package app.content.database

import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.manager.database.ChecksumType
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause
import com.raltalor.purple.android.content.manager.database.StorageType

// The content database stores its enums by name (its SQL compares states with their names).

class DownloadStateConverter {
    fun fromDownloadState(state: DownloadState): String = state.name
    fun toDownloadState(value: String): DownloadState = DownloadState.valueOf(value)
}

class FailureCauseConverter {
    /**
     * Null maps to null in both directions, so a download with no failure cause is stored as NULL.
     */
    fun fromFailureCause(cause: DownloadFailureCause?): String? = cause?.name
    fun toFailureCause(value: String?): DownloadFailureCause? = value?.let { DownloadFailureCause.valueOf(it) }
}

class StorageTypeConverter {
    fun fromStorageType(type: StorageType): String = type.name
    fun toStorageType(value: String): StorageType = StorageType.valueOf(value)
}

class FileStateConverter {
    fun fromFileState(state: FileState): String = state.name
    fun toFileState(value: String): FileState = FileState.valueOf(value)
}

class ChecksumTypeConverter {
    fun fromChecksumType(type: ChecksumType): String = type.name
    fun toChecksumType(value: String): ChecksumType = ChecksumType.valueOf(value)
}
