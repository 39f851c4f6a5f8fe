/*
 * Room DAO for the properties table. It lists the properties linked to an issue or to a
 * publication and writes single rows.
 */
package app.dao

import model.Property
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * The properties of issues and publications; [PropertyDao] implements it.
 */
@Dao
abstract class PropertyStore {
    /**
     * Returns only the rows whose issue_id equals issueId, or an empty list when there are none.
     */
    @Query("SELECT * FROM properties WHERE issue_id = :issueId")
    abstract fun getByIssueId(issueId: String): List<Property>

    @Query("SELECT * FROM properties WHERE publication_id = :publicationId")
    abstract fun getByPublicationId(publicationId: String): List<Property>

    /**
     * With IGNORE, returns -1 on an existing id so the caller can update.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(item: Property): Long

    @Update
    abstract fun update(item: Property)
}
