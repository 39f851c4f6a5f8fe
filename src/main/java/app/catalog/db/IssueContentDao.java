/*
 * Maps `IssueContent` rows of the `issue_contents` table to and from SQLite through a Room
 * `RoomDatabase`. The constructor builds statement adapters, and each one binds an entity's fields
 * in the column order of its own SQL. `insert`, `update` and `deleteContents` each run one adapter
 * inside their own transaction. The two lookups bind a single id, read the matching rows through a
 * pooled query and rebuild each entity column by column. The stored type string is turned back
 * into a `CatalogIssueContentType` with the same converter that wrote it. `upsert` hands off to
 * the base class and wraps that call in a transaction, so whatever it writes commits or rolls back
 * as one unit.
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

public final class IssueContentDao extends BaseIssueContentDao {
 
  /**
   * Database handle shared by every adapter and method; each public method begins and ends its
   * transaction on it.
   */
  private final RoomDatabase __db;
 
  /**
   * One converter instance serves both directions of the `type` column, so the string bound on
   * insert or update is exactly what `toCatalogIssueContentType` later reads back.
   */
  private final CatalogTypeConverters __catalogTypeConverters = new CatalogTypeConverters();
 
  private final androidx.room.EntityInsertionAdapter<IssueContent> __insertionAdapterOfIssueContent;
 
  private final androidx.room.EntityInsertionAdapter<IssueContent> __insertionAdapterOfIssueContent_1;
 
  /**
   * Adapter used by `insert`; its IGNORE policy makes a clash on `id` skip the new row instead of
   * throwing or replacing.
   */
  private final androidx.room.EntityInsertionAdapter<IssueContent> __insertionAdapterOfIssueContent_2;
 
  /**
   * Deletes match on `id` alone; every other field of the passed entity is ignored.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter<IssueContent> __deletionAdapterOfIssueContent;
 
  /**
   * Adapter used by `update`; it rewrites all six columns of the row whose `id` matches.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter<IssueContent> __updateAdapterOfIssueContent;

  public IssueContentDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIssueContent = new androidx.room.EntityInsertionAdapter<IssueContent>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `issue_contents` (`id`,`url`,`contentLength`,`type`,`issueId`,`previewIssueId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final IssueContent entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getUrl());
        statement.bindLong(3, entity.getContentLength());
        statement.bindString(4, __catalogTypeConverters.fromCatalogIssueContentType(entity.getType()));
        if (entity.getIssueId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getIssueId());
        }
        if (entity.getPreviewIssueId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getPreviewIssueId());
        }
      }
    };
    this.__insertionAdapterOfIssueContent_1 = new androidx.room.EntityInsertionAdapter<IssueContent>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `issue_contents` (`id`,`url`,`contentLength`,`type`,`issueId`,`previewIssueId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final IssueContent entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getUrl());
        statement.bindLong(3, entity.getContentLength());
        statement.bindString(4, __catalogTypeConverters.fromCatalogIssueContentType(entity.getType()));
        if (entity.getIssueId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getIssueId());
        }
        if (entity.getPreviewIssueId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getPreviewIssueId());
        }
      }
    };
    // With OR IGNORE, SQLite leaves an existing row with the same `id` untouched and reports no
    // new rowid.
    this.__insertionAdapterOfIssueContent_2 = new androidx.room.EntityInsertionAdapter<IssueContent>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `issue_contents` (`id`,`url`,`contentLength`,`type`,`issueId`,`previewIssueId`) VALUES (?,?,?,?,?,?)";
      }

      // Positions 1 to 6 follow the column list above. `issueId` and `previewIssueId` may be null
      // and are bound as SQL NULL, while `id`, `url` and the converted type are bound directly.
      @Override
      protected void bind(final SupportSQLiteStatement statement, final IssueContent entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getUrl());
        statement.bindLong(3, entity.getContentLength());
        statement.bindString(4, __catalogTypeConverters.fromCatalogIssueContentType(entity.getType()));
        if (entity.getIssueId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getIssueId());
        }
        if (entity.getPreviewIssueId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getPreviewIssueId());
        }
      }
    };
    this.__deletionAdapterOfIssueContent = new androidx.room.EntityDeletionOrUpdateAdapter<IssueContent>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `issue_contents` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final IssueContent entity) {
        statement.bindString(1, entity.getId());
      }
    };
    this.__updateAdapterOfIssueContent = new androidx.room.EntityDeletionOrUpdateAdapter<IssueContent>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint violation throw. Because `update` then never marks its
        // transaction successful, the change is rolled back.
        return "UPDATE OR ABORT `issue_contents` SET `id` = ?,`url` = ?,`contentLength` = ?,`type` = ?,`issueId` = ?,`previewIssueId` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final IssueContent entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getUrl());
        statement.bindLong(3, entity.getContentLength());
        statement.bindString(4, __catalogTypeConverters.fromCatalogIssueContentType(entity.getType()));
        if (entity.getIssueId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getIssueId());
        }
        if (entity.getPreviewIssueId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getPreviewIssueId());
        }
        // The seventh parameter is the WHERE key. Since the same `id` is also written into SET, an
        // update never moves a row to a new key, and an entity whose `id` has no row changes
        // nothing.
        statement.bindString(7, entity.getId());
      }
    };
  }

  /**
   * Returns the rowid of the inserted row, or -1 when a row with this `id` already exists and the
   * IGNORE policy skips the insert.
   */
  @Override
  public long insert(final IssueContent issueContent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfIssueContent_2.insertAndReturnId(issueContent);
      // The transaction must be marked successful before `endTransaction` runs. If the insert
      // throws, the `finally` block ends it unmarked and the write is rolled back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The affected-row count from `handle` is discarded, so updating an entity that is not stored
   * completes silently.
   */
  @Override
  public void update(final IssueContent issueContent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfIssueContent.handle(issueContent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the total number of rows removed. For example, three entities of which two `id`s are
   * stored gives 2, and an empty list gives 0.
   */
  @Override
  public int deleteContents(final List<? extends IssueContent> issueContents) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _result = 0;
      _result += __deletionAdapterOfIssueContent.handleMultiple(issueContents);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every row whose `issueId` equals the argument, or an empty list when none match. The
   * query has no ORDER BY, so row order is not fixed.
   */
  @Override
  public List<IssueContent> getIssueContentsByIssueId(final String issueId) {
    final String _sql = "SELECT * from issue_contents WHERE issueId = ?";
    // The query object comes from a pool sized for one argument. It must be released, which the
    // inner `finally` does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, issueId);
    __db.assertNotSuspendingTransaction();
    // Reading inside a transaction keeps all rows of this query consistent with one another while
    // the cursor is walked.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column indexes are resolved by name once, before the loop, so the column order of SELECT
        // * does not matter. A missing column throws here rather than yielding wrong fields.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
        final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issueId");
        final int _cursorIndexOfPreviewIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "previewIssueId");
        // Sized from the cursor's row count so the list does not grow during the loop.
        final List<IssueContent> _result = new ArrayList<IssueContent>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final IssueContent _item;
          final String _tmpId;
          _tmpId = _cursor.getString(_cursorIndexOfId);
          final String _tmpUrl;
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          final long _tmpContentLength;
          _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
          final CatalogIssueContentType _tmpType;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfType);
          // Reverses `fromCatalogIssueContentType`, which wrote this column on insert or update.
          _tmpType = __catalogTypeConverters.toCatalogIssueContentType(_tmp);
          final String _tmpIssueId;
          // Only the two nullable columns are checked with `isNull`; `id`, `url` and `type` are
          // read without a check, like the matching non-null binds on write.
          if (_cursor.isNull(_cursorIndexOfIssueId)) {
            _tmpIssueId = null;
          } else {
            _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
          }
          final String _tmpPreviewIssueId;
          if (_cursor.isNull(_cursorIndexOfPreviewIssueId)) {
            _tmpPreviewIssueId = null;
          } else {
            _tmpPreviewIssueId = _cursor.getString(_cursorIndexOfPreviewIssueId);
          }
          _item = new IssueContent(_tmpId,_tmpUrl,_tmpContentLength,_tmpType,_tmpIssueId,_tmpPreviewIssueId);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the query returned to the pool, even on an exception, before
        // the outer `finally` ends the transaction.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same read path as `getIssueContentsByIssueId`, filtered on `previewIssueId`. A row that has
   * both ids set can appear in the results of both lookups.
   */
  @Override
  public List<IssueContent> getIssueContentsByPreviewIssueId(final String previewIssueId) {
    final String _sql = "SELECT * from issue_contents WHERE previewIssueId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, previewIssueId);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
        final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issueId");
        final int _cursorIndexOfPreviewIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "previewIssueId");
        final List<IssueContent> _result = new ArrayList<IssueContent>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final IssueContent _item;
          final String _tmpId;
          _tmpId = _cursor.getString(_cursorIndexOfId);
          final String _tmpUrl;
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          final long _tmpContentLength;
          _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
          final CatalogIssueContentType _tmpType;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfType);
          _tmpType = __catalogTypeConverters.toCatalogIssueContentType(_tmp);
          final String _tmpIssueId;
          if (_cursor.isNull(_cursorIndexOfIssueId)) {
            _tmpIssueId = null;
          } else {
            _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
          }
          final String _tmpPreviewIssueId;
          if (_cursor.isNull(_cursorIndexOfPreviewIssueId)) {
            _tmpPreviewIssueId = null;
          } else {
            _tmpPreviewIssueId = _cursor.getString(_cursorIndexOfPreviewIssueId);
          }
          _item = new IssueContent(_tmpId,_tmpUrl,_tmpContentLength,_tmpType,_tmpIssueId,_tmpPreviewIssueId);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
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
   * Runs the base-class upsert inside a transaction, so whatever it writes is kept only if it
   * returns normally and rolls back if it throws.
   */
  @Override
  public void upsert(IssueContent issueContent) {
    __db.beginTransaction();
    try {
      super.upsert(issueContent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
