/*
 * Declares the queries on package_files. A package version's files are reached through the ids of
 * its bundles in package_bundles. Each file is keyed by its bundle id and path; replaceFile
 * upserts one by trying an ignoring insert first.
 */
package com.raltalor.purple.android.content.manager.database

import app.content.database.PackageFile
import app.content.database.PackageFileInfo
import androidx.room.Transaction
import com.raltalor.purple.android.content.FileState
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * The files of content package bundles; [app.content.database.PackageFileDao] implements it.
 */
@Dao
abstract class PackageFileRepository {
    /**
     * A version with no bundles, or with bundles that have no files, yields an empty list.
     */
    @Query("SELECT * FROM package_files WHERE bundleId IN (SELECT id FROM package_bundles WHERE packageId = :packageId AND packageVersion = :version)")
    abstract fun getPackageFiles(packageId: String, version: Int): List<PackageFile>

    @Query("SELECT * FROM package_files WHERE bundleId IN (SELECT id FROM package_bundles WHERE packageId = :packageId AND packageVersion = :version)")
    abstract suspend fun getPackageFilesAsync(packageId: String, version: Int): List<PackageFile>

    /**
     * The same rows as getPackageFiles, read as PackageFileInfo.
     */
    @Query("SELECT pf.* FROM package_files AS pf WHERE pf.bundleId IN (SELECT id FROM package_bundles WHERE packageId = :packageId AND packageVersion = :version)")
    abstract suspend fun getPackageFileInfos(packageId: String, version: Int): List<PackageFileInfo>

    /**
     * [path] is a LIKE pattern.
     */
    @Query("SELECT pf.* FROM package_files AS pf WHERE pf.bundleId IN (SELECT id FROM package_bundles WHERE packageId = :packageId AND packageVersion = :version) AND pf.path LIKE :path")
    abstract fun getPackageFilesByPath(packageId: String, version: Int, path: String): List<PackageFileInfo>

    /**
     * Inserts the file, or updates it when the bundle already has one at its path.
     */
    @Transaction
    open fun replaceFile(file: PackageFile) {
        // insertFile returns -1 only when the bundle already has a file at this path; then
        // updateFile overwrites that row by key. Under @Transaction both steps commit together, so
        // no other write lands between them.
        if (insertFile(file) == -1L) {
            updateFile(file)
        }
    }

    /**
     * Changes the state alone; a bundle and path with no row change nothing.
     */
    @Query("UPDATE package_files SET state = :state WHERE bundleId = :bundleId AND path = :path")
    abstract fun updateFileState(bundleId: String, path: String, state: FileState)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertFile(file: PackageFile): Long

    @Update
    abstract fun updateFile(file: PackageFile)
}
