/*
 * Room DAO for content_bundles. Rows are read by issue id or by preview issue id and written with
 * insert or update.
 */
package app.dao

import app.model.ContentBundle
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * The content bundles of issues and preview issues; [ContentBundleDaoImpl] implements it.
 */
@Dao
abstract class ContentBundleDao {
    /**
     * Matches on issue_id only, so a bundle whose issue_id is NULL is reachable only through
     * preview_issue_id.
     */
    @Query("SELECT * FROM content_bundles WHERE issue_id = :issueId")
    abstract fun findByIssueId(issueId: String): List<ContentBundle>

    @Query("SELECT * FROM content_bundles WHERE preview_issue_id = :previewIssueId")
    abstract fun findByPreviewIssueId(previewIssueId: String): List<ContentBundle>

    /**
     * With IGNORE, returns -1 on an existing id and leaves that row as it is.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(item: ContentBundle): Long

    @Update
    abstract fun update(existingItem: ContentBundle)
}
