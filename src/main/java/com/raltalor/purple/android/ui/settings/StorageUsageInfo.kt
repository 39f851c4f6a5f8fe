package com.raltalor.purple.android.ui.settings

import app.injection.ContentManager
import app.injection.DownloadableIssueService
import com.raltalor.purple.android.content.manager.database.Storage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList

/**
 * A storage with the bytes its content takes ([size]) and the bytes free in it ([availableBytes]).
 */
data class StorageUsageInfo(
    val storage: Storage,
    val size: Long,
    val availableBytes: Long
)

/**
 * The usage of the storages [storages] emits, as one list once they are all read.
 */
fun storageUsageInfos(
    storages: Flow<Storage>,
    contentManager: ContentManager,
    downloadableIssueService: DownloadableIssueService
): Flow<List<StorageUsageInfo>> = flow {
    emit(storages.toList().map { storage ->
        StorageUsageInfo(
            storage,
            contentManager.getContentUsagesInStorage(downloadableIssueService, storage).sumOf { it.second },
            contentManager.getAvailableBytes(storage)
        )
    })
}

/**
 * The content packages in [storage].
 */
suspend fun loadContentPackages(
    contentManager: ContentManager,
    downloadableIssueService: DownloadableIssueService,
    storage: Storage
): List<ContentManager.StoredContent> = contentManager.getContentInStorage(downloadableIssueService, storage)
