/*
 * Room DAO for the publications table: lookup by id, insert and update.
 */
package app.dao

import model.Publication
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * The publications; [PublicationDao] implements it.
 */
@Dao
abstract class PublicationStore {
    /**
     * Null when no publication has this id.
     */
    @Query("SELECT * FROM publications WHERE id = :id")
    abstract fun getById(id: String): Publication?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(item: Publication): Long

    @Update
    abstract fun update(item: Publication)
}
