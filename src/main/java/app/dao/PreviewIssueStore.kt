/*
 * Room DAO for preview_issues: lookup by id, an insert that ignores an existing id, and update.
 */
package app.dao

import model.PreviewIssue
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * The preview issues; [PreviewIssueDao] implements it.
 */
@Dao
abstract class PreviewIssueStore {
    /**
     * Null when the id is unknown. The id is the primary key, so at most one row matches.
     */
    @Query("SELECT * FROM preview_issues where id = :id")
    abstract fun getById(id: String): PreviewIssue?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(item: PreviewIssue): Long

    @Update
    abstract fun update(item: PreviewIssue)
}
