/*
 * Room DAO for toc_settings, which holds one row per publication. It finds, inserts and updates
 * those rows.
 */
package app.dao

import app.entity.TocSettings
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * The table-of-contents settings of each publication; [TocSettingsDaoImpl] implements it.
 */
@Dao
abstract class TocSettingsDao {
    /**
     * At most one row can match, because publication_id is the key. Returns null when the
     * publication has no settings stored.
     */
    @Query("SELECT * FROM toc_settings WHERE publication_id = :publicationId LIMIT 1")
    abstract fun findSettings(publicationId: String): TocSettings?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertSettings(settings: TocSettings): Long

    @Update
    abstract fun updateSettings(settings: TocSettings)
}
