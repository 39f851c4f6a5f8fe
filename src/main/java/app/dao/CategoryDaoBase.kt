/*
 * Writes rows of the categories table; it declares no queries.
 */
package app.dao

import app.model.Category
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

/**
 * The categories; [CategoryDao] implements it.
 */
@Dao
abstract class CategoryDaoBase {
    /**
     * Returns -1 instead of failing when the id already exists.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(category: Category): Long

    @Update
    abstract fun update(category: Category)
}
