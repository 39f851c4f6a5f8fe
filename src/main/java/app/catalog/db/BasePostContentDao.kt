package app.catalog.db

import androidx.room.Delete
import androidx.room.Transaction
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * The contents of posts; [PostContentDao] implements it.
 */
@Dao
abstract class BasePostContentDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(postContent: PostContent): Long

    @Update
    abstract fun update(postContent: PostContent)

    @Delete
    abstract fun deleteContents(postContents: List<@JvmWildcard PostContent>): Int

    @Transaction
    @Query("SELECT * from post_contents WHERE postId = :postId")
    abstract fun getPostContentsByPostId(postId: String): List<PostContent>

    /**
     * Inserts the content, or updates it when one with its id is already there.
     */
    @Transaction
    open fun upsert(postContent: PostContent) {
        if (insert(postContent) == -1L) {
            update(postContent)
        }
    }
}
