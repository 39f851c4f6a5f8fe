/*
 * Declares the queries on package_downloads, where each row is the download of one package
 * version. Updates select rows by packageId and packageVersion and change nothing when no row
 * matches; updateUpdatedAt instead changes every version of the package. States are stored as
 * DownloadState names, which requeueDownloading and markFailed compare and set as literals.
 */
package com.raltalor.purple.android.content.manager.database

import app.content.database.PackageDownload
import app.content.database.PackageDownloadSummary
import com.raltalor.purple.android.content.DownloadState
import kotlinx.coroutines.flow.Flow
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * The downloads of content packages; [app.content.database.PackageDownloadDao] implements it.
 */
@Dao
abstract class PackageDownloadDaoBase {
    /**
     * Null when that package version has no download row.
     */
    @Query("SELECT * FROM package_downloads WHERE packageId = :packageId AND packageVersion = :packageVersion")
    abstract suspend fun findDownload(packageId: String, packageVersion: Int): PackageDownload?

    @Query("SELECT pd.packageId, pd.packageVersion, pd.state, pd.paused, pd.groupKey, pd.updatedAt FROM package_downloads pd ORDER BY updatedAt DESC")
    abstract fun observeDownloads(): Flow<List<PackageDownloadSummary>>

    @Query("SELECT * FROM package_downloads ORDER BY updatedAt DESC")
    abstract suspend fun getAllDownloads(): List<PackageDownload>

    /**
     * Moves downloads left in DOWNLOADING back to QUEUED; failure cause, pause flag and progress
     * stay as they were.
     */
    @Query("UPDATE package_downloads SET state = 'QUEUED' WHERE state = 'DOWNLOADING'")
    abstract suspend fun requeueDownloading()

    /**
     * Failing also pauses the download and adds one to retryCount; a null cause is stored as NULL.
     */
    @Query("UPDATE package_downloads SET state = 'FAILED', failureCause = :failureCause, paused = 1, retryCount = retryCount+1 WHERE packageId = :packageId AND packageVersion = :packageVersion")
    abstract fun markFailed(packageId: String, packageVersion: Int, failureCause: DownloadFailureCause?)

    @Query("UPDATE package_downloads SET paused = :paused WHERE packageId = :packageId AND packageVersion = :packageVersion")
    abstract suspend fun setPaused(packageId: String, packageVersion: Int, paused: Boolean)

    @Query("DELETE FROM package_downloads WHERE packageId = :packageId AND packageVersion = :packageVersion")
    abstract fun deleteDownload(packageId: String, packageVersion: Int)

    @Query("UPDATE package_downloads SET progress = :progress WHERE packageId = :packageId AND packageVersion = :packageVersion")
    abstract fun updateProgress(packageId: String, packageVersion: Int, progress: Int)

    /**
     * Matches by packageId only, so all versions of the package get the time; observeDownloads and
     * getAllDownloads order by it, newest first.
     */
    @Query("UPDATE package_downloads SET updatedAt = :updatedAt WHERE packageId = :packageId")
    abstract suspend fun updateUpdatedAt(packageId: String, updatedAt: Long)

    @Query("UPDATE package_downloads SET groupKey = :groupKey WHERE packageId = :packageId AND packageVersion = :packageVersion")
    abstract suspend fun updateGroupKey(packageId: String, packageVersion: Int, groupKey: String?)

    /**
     * Setting any state clears failureCause, so a FAILED download moved to QUEUED keeps no cause.
     */
    @Query("UPDATE package_downloads SET state = :state, failureCause = NULL WHERE packageId = :packageId AND packageVersion = :packageVersion")
    abstract suspend fun updateState(packageId: String, packageVersion: Int, state: DownloadState)

    /**
     * Returns -1 instead of throwing when that package version already has a row, leaving the
     * existing row unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertDownload(packageDownload: PackageDownload): Long

    @Update
    abstract fun updateDownload(packageDownload: PackageDownload)
}
