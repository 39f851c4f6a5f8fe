/*
 * Room DAO for the assets table. It reads the assets of an issue or of a preview issue, and its
 * insert and update let callers upsert.
 */
package app.dao

import app.model.Asset
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * The assets of issues and preview issues; [AssetDao] implements it.
 */
@Dao
abstract class AssetDaoBase {
    @Query("SELECT * FROM assets WHERE issue_id = :issueId")
    abstract fun getAssetsByIssueId(issueId: String): List<Asset>

    @Query("SELECT * FROM assets WHERE preview_issue_id = :previewIssueId")
    abstract fun getAssetsByPreviewIssueId(previewIssueId: String): List<Asset>

    /**
     * With IGNORE, insert returns -1 when the id already exists, which is the cue to call update.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(asset: Asset): Long

    @Update
    abstract fun update(asset: Asset)
}
