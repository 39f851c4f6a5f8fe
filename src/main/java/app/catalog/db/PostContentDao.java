/*
 * Maps `PostContent` rows of the `post_contents` table to and from SQLite through a Room
 * `RoomDatabase`. Every column is bound without a null check, and the type column is written and
 * read through a shared `CatalogTypeConverters`. `insert`, `update` and `deleteContents` each run
 * one statement adapter inside their own transaction. `getPostContentsByPostId` rebuilds entities
 * from a pooled query by column name. `upsert` wraps the base-class logic in a transaction.
 */
package app.catalog.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltalor.purple.android.catalog.db.catalog.CatalogIssueContentType;
import com.raltalor.purple.android.catalog.db.catalog.CatalogTypeConverters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PostContentDao extends BasePostContentDao {
 
  /**
   * Database handle on which every method begins and ends its transaction.
   */
  private final RoomDatabase __db;
 
  /**
   * Converts `CatalogIssueContentType` to the stored string and back; both directions must stay
   * symmetric for rows to read back as written.
   */
  private final CatalogTypeConverters __catalogTypeConverters = new CatalogTypeConverters();
 
  private final androidx.room.EntityInsertionAdapter<PostContent> __insertionAdapterOfPostContent;
 
  private final androidx.room.EntityInsertionAdapter<PostContent> __insertionAdapterOfPostContent_1;
 
  private final androidx.room.EntityInsertionAdapter<PostContent> __insertionAdapterOfPostContent_2;
 
  private final androidx.room.EntityDeletionOrUpdateAdapter<PostContent> __deletionAdapterOfPostContent;
 
  private final androidx.room.EntityDeletionOrUpdateAdapter<PostContent> __updateAdapterOfPostContent;

  public PostContentDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPostContent = new androidx.room.EntityInsertionAdapter<PostContent>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `post_contents` (`id`,`url`,`contentLength`,`type`,`postId`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final PostContent entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getUrl());
        statement.bindLong(3, entity.getContentLength());
        statement.bindString(4, __catalogTypeConverters.fromCatalogIssueContentType(entity.getType()));
        statement.bindString(5, entity.getPostId());
      }
    };
    this.__insertionAdapterOfPostContent_1 = new androidx.room.EntityInsertionAdapter<PostContent>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `post_contents` (`id`,`url`,`contentLength`,`type`,`postId`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final PostContent entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getUrl());
        statement.bindLong(3, entity.getContentLength());
        statement.bindString(4, __catalogTypeConverters.fromCatalogIssueContentType(entity.getType()));
        statement.bindString(5, entity.getPostId());
      }
    };
    // Adapter used by `insert`. OR IGNORE skips a row whose `id` already exists, leaving the
    // stored row as it was.
    this.__insertionAdapterOfPostContent_2 = new androidx.room.EntityInsertionAdapter<PostContent>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `post_contents` (`id`,`url`,`contentLength`,`type`,`postId`) VALUES (?,?,?,?,?)";
      }

      // Five positions in the order of the column list. All are bound without null checks, unlike
      // the nullable issue ids in the issue table.
      @Override
      protected void bind(final SupportSQLiteStatement statement, final PostContent entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getUrl());
        statement.bindLong(3, entity.getContentLength());
        statement.bindString(4, __catalogTypeConverters.fromCatalogIssueContentType(entity.getType()));
        statement.bindString(5, entity.getPostId());
      }
    };
    // Deletion keys on `id` only; the other fields of the entity play no part.
    this.__deletionAdapterOfPostContent = new androidx.room.EntityDeletionOrUpdateAdapter<PostContent>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `post_contents` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final PostContent entity) {
        statement.bindString(1, entity.getId());
      }
    };
    // Adapter used by `update`. OR ABORT turns a constraint violation into an exception, which
    // leaves the surrounding transaction unmarked so it rolls back.
    this.__updateAdapterOfPostContent = new androidx.room.EntityDeletionOrUpdateAdapter<PostContent>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `post_contents` SET `id` = ?,`url` = ?,`contentLength` = ?,`type` = ?,`postId` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final PostContent entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getUrl());
        statement.bindLong(3, entity.getContentLength());
        statement.bindString(4, __catalogTypeConverters.fromCatalogIssueContentType(entity.getType()));
        statement.bindString(5, entity.getPostId());
        // The same `id` fills both SET and WHERE, so the key never changes, and an entity with no
        // stored row updates nothing.
        statement.bindString(6, entity.getId());
      }
    };
  }

  /**
   * Returns the new rowid, or -1 when a row with this `id` exists and the insert is ignored.
   */
  @Override
  public long insert(final PostContent postContent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfPostContent_2.insertAndReturnId(postContent);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The row count from `handle` is dropped, so a missing row gives no signal to the caller.
   */
  @Override
  public void update(final PostContent postContent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPostContent.handle(postContent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Sums the rows removed across the list. For example, two entities with one stored `id` gives 1,
   * and an empty list gives 0.
   */
  @Override
  public int deleteContents(final List<? extends PostContent> postContents) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _result = 0;
      _result += __deletionAdapterOfPostContent.handleMultiple(postContents);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns all rows for the given `postId`, or an empty list when none match, in no fixed order
   * since the query has no ORDER BY.
   */
  @Override
  public List<PostContent> getPostContentsByPostId(final String postId) {
    final String _sql = "SELECT * from post_contents WHERE postId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, postId);
    __db.assertNotSuspendingTransaction();
    // The transaction keeps the rows read through the cursor consistent with one another.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Indexes are looked up by name once before the loop; a column missing from the result
        // throws instead of mapping fields wrongly.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
        final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
        final List<PostContent> _result = new ArrayList<PostContent>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final PostContent _item;
          final String _tmpId;
          _tmpId = _cursor.getString(_cursorIndexOfId);
          final String _tmpUrl;
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          final long _tmpContentLength;
          _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
          final CatalogIssueContentType _tmpType;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfType);
          // Reverses the conversion applied when the row was written.
          _tmpType = __catalogTypeConverters.toCatalogIssueContentType(_tmp);
          final String _tmpPostId;
          _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
          _item = new PostContent(_tmpId,_tmpUrl,_tmpContentLength,_tmpType,_tmpPostId);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the pooled query released before the outer `finally` ends the
        // transaction, on both normal and failing paths.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Wraps the base-class upsert in a transaction, so its writes commit together or are all rolled
   * back if it throws.
   */
  @Override
  public void upsert(PostContent postContent) {
    __db.beginTransaction();
    try {
      super.upsert(postContent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
