/*
 * Writes rows of the thumbnails table; it declares no read queries.
 */
package app.dao

import app.entity.Thumbnail
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

/**
 * The thumbnails; [ThumbnailDaoImpl] implements it.
 */
@Dao
abstract class ThumbnailDao {
    /**
     * Returns -1 instead of failing when the id already exists.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertThumbnail(thumbnail: Thumbnail): Long

    @Update
    abstract fun updateThumbnail(thumbnail: Thumbnail)
}
