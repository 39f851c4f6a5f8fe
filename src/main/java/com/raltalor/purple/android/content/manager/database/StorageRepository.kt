package com.raltalor.purple.android.content.manager.database

import androidx.room.Transaction
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * The storages content is kept in; [app.content.database.StorageDao] implements it.
 */
@Dao
abstract class StorageRepository {
    @Query("SELECT * FROM storages")
    abstract suspend fun getAllStorages(): List<Storage>

    @Query("SELECT * FROM storages WHERE id = :id")
    abstract suspend fun getStorageById(id: String): Storage?

    /**
     * Inserts the storage, or updates it when one with its id is already there.
     */
    @Transaction
    open fun replaceStorage(storage: Storage) {
        if (insertStorage(storage) == -1L) {
            updateStorage(storage)
        }
    }

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertStorage(storage: Storage): Long

    @Update
    abstract fun updateStorage(storage: Storage)
}
