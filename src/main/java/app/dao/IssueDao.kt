/*
 * Room DAO for the issues table: lookup by primary key, insert and update.
 */
package app.dao

import app.model.Issue
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * The kiosk's issues; [IssueDaoImpl] implements it.
 */
@Dao
abstract class IssueDao {
    /**
     * Null when no issue has this id. The id is the key, so at most one row matches.
     */
    @Query("SELECT * FROM issues where id = :issueId")
    abstract fun findById(issueId: String): Issue?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(item: Issue): Long

    @Update
    abstract fun update(existingItem: Issue)
}
