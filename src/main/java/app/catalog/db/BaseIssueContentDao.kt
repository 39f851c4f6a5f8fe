package app.catalog.db

import androidx.room.Delete
import androidx.room.Transaction
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * The contents of issues and preview issues; [IssueContentDao] implements it.
 */
@Dao
abstract class BaseIssueContentDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(issueContent: IssueContent): Long

    @Update
    abstract fun update(issueContent: IssueContent)

    @Delete
    abstract fun deleteContents(issueContents: List<@JvmWildcard IssueContent>): Int

    @Transaction
    @Query("SELECT * from issue_contents WHERE issueId = :issueId")
    abstract fun getIssueContentsByIssueId(issueId: String): List<IssueContent>

    @Transaction
    @Query("SELECT * from issue_contents WHERE previewIssueId = :previewIssueId")
    abstract fun getIssueContentsByPreviewIssueId(previewIssueId: String): List<IssueContent>

    /**
     * Inserts the content, or updates it when one with its id is already there.
     */
    @Transaction
    open fun upsert(issueContent: IssueContent) {
        if (insert(issueContent) == -1L) {
            update(issueContent)
        }
    }
}
