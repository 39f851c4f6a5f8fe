package com.raltalor.purple.android.content.manager.database

import androidx.room.Transaction
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * The archives of content package versions; [app.content.database.PackageBundleDaoImpl] implements it.
 */
@Dao
abstract class PackageBundleDao {
    @Insert
    abstract suspend fun insertBundleSuspend(bundle: PackageBundle)

    @Query("SELECT * FROM package_bundles WHERE packageId = :packageId AND packageVersion = :packageVersion")
    abstract fun getBundlesByPackage(packageId: String, packageVersion: Int): List<PackageBundle>

    @Query("SELECT * FROM package_bundles where id = :id")
    abstract fun getBundleById(id: String): PackageBundle?

    /**
     * Inserts the bundle, or updates it when one with its id is already there.
     */
    @Transaction
    open fun insertBundle(bundle: PackageBundle) {
        if (insertBundleAndGetId(bundle) == -1L) {
            updateBundle(bundle)
        }
    }

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertBundleAndGetId(bundle: PackageBundle): Long

    @Update
    abstract fun updateBundle(bundle: PackageBundle)
}
