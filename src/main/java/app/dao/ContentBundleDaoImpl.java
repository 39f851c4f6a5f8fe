/*
 * Stores and loads ContentBundle rows in the content_bundles table through a RoomDatabase. The
 * constructor prepares five statement adapters that share one column-to-parameter layout. insert()
 * runs the insert-or-ignore adapter and update() runs the update adapter, each inside its own
 * transaction on the shared db. The two finders run a one-argument SELECT on issue_id or
 * preview_issue_id and map each returned row the same way. They release the pooled query and close
 * the cursor in a finally block, and nullable link ids travel as SQL NULL in the table and Java
 * null in the objects.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.ContentBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A {@link ContentBundleDao} implementation.
 */
public final class ContentBundleDaoImpl extends ContentBundleDao {

  /**
   * Database on which every adapter, query and transaction in this class runs.
   */
  private final RoomDatabase db;

  /**
   * Plain insert: on a constraint conflict SQLite aborts this statement, undoes its changes and
   * raises an error.
   */
  private final EntityInsertionAdapter<ContentBundle> __insertionAdapterOfContentBundle;

  /**
   * Insert that replaces a row clashing on a unique key: SQLite deletes the old row and stores the
   * new values, so no column of the old row survives.
   */
  private final EntityInsertionAdapter<ContentBundle> __insertOrReplaceAdapterOfContentBundle;

  /**
   * Insert that skips a row clashing on a unique key without raising an error; insert() returns
   * its result.
   */
  private final EntityInsertionAdapter<ContentBundle> __insertOrIgnoreAdapterOfContentBundle;

  /**
   * Delete keyed on id alone; only getId() is bound, so the other fields of the passed bundle play
   * no part.
   */
  private final EntityDeletionOrUpdateAdapter<ContentBundle> __deletionAdapterOfContentBundle;

  /**
   * Update keyed on id that rewrites all eight columns of the matching row.
   */
  private final EntityDeletionOrUpdateAdapter<ContentBundle> __updateAdapterOfContentBundle;

  /**
   * Builds every adapter against the given database; in each bind method, parameter n matches the
   * nth column named in that adapter's SQL.
   */
  public ContentBundleDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfContentBundle = new EntityInsertionAdapter<ContentBundle>(__db) {
        @Override
        protected String createQuery() {
          // The column list fixes the parameter indexes below: 1 is number_of_pages, 2 id, 3
          // version, 4 url, 5 content_length, and 6 to 8 the three nullable link ids.
          return "INSERT OR ABORT INTO `content_bundles` (`number_of_pages`,`id`,`version`,`url`,`content_length`,`issue_id`,`preview_issue_id`,`promo_content_id`) VALUES (?,?,?,?,?,?,?,?)";
        }

        @Override
        protected void bind(SupportSQLiteStatement stmt, ContentBundle value) {
          // Pages, version and content length are bound as longs; id and url use bindString with
          // no null check, so a bundle must carry non-null values for both to be written.
          stmt.bindLong(1, value.getNumberOfPages());
          stmt.bindString(2, value.getId());
          stmt.bindLong(3, value.getVersion());
          stmt.bindString(4, value.getUrl());
          stmt.bindLong(5, value.getContentLength());
          // Each absent link id is bound as SQL NULL, so the column stays empty rather than
          // holding some placeholder string.
          if (value.getIssueId() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, value.getIssueId());
          }
          if (value.getPreviewIssueId() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, value.getPreviewIssueId());
          }
          if (value.getPromoContentId() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, value.getPromoContentId());
          }
        }
      };
    this.__insertOrReplaceAdapterOfContentBundle = new EntityInsertionAdapter<ContentBundle>(__db) {
        @Override
        protected String createQuery() {
          // OR REPLACE differs from the plain insert only in its conflict handling; the stored row
          // ends up holding exactly this bundle's values.
          return "INSERT OR REPLACE INTO `content_bundles` (`number_of_pages`,`id`,`version`,`url`,`content_length`,`issue_id`,`preview_issue_id`,`promo_content_id`) VALUES (?,?,?,?,?,?,?,?)";
        }

        @Override
        protected void bind(SupportSQLiteStatement stmt, ContentBundle value) {
          // Binding is identical to the plain insert's, so both statements write the same eight
          // values in the same slots.
          stmt.bindLong(1, value.getNumberOfPages());
          stmt.bindString(2, value.getId());
          stmt.bindLong(3, value.getVersion());
          stmt.bindString(4, value.getUrl());
          stmt.bindLong(5, value.getContentLength());
          if (value.getIssueId() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, value.getIssueId());
          }
          if (value.getPreviewIssueId() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, value.getPreviewIssueId());
          }
          if (value.getPromoContentId() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, value.getPromoContentId());
          }
        }
      };
    // used by insert(): an existing row with the same id is kept
    this.__insertOrIgnoreAdapterOfContentBundle = new EntityInsertionAdapter<ContentBundle>(__db) {
        @Override
        protected String createQuery() {
          // OR IGNORE: a clashing row is dropped silently and no new row id is produced.
          return "INSERT OR IGNORE INTO `content_bundles` (`number_of_pages`,`id`,`version`,`url`,`content_length`,`issue_id`,`preview_issue_id`,`promo_content_id`) VALUES (?,?,?,?,?,?,?,?)";
        }

        @Override
        protected void bind(SupportSQLiteStatement stmt, ContentBundle value) {
          // Same eight bindings in the same order as the other insert adapters.
          stmt.bindLong(1, value.getNumberOfPages());
          stmt.bindString(2, value.getId());
          stmt.bindLong(3, value.getVersion());
          stmt.bindString(4, value.getUrl());
          stmt.bindLong(5, value.getContentLength());
          if (value.getIssueId() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, value.getIssueId());
          }
          if (value.getPreviewIssueId() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, value.getPreviewIssueId());
          }
          if (value.getPromoContentId() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, value.getPromoContentId());
          }
        }
      };
    this.__deletionAdapterOfContentBundle = new EntityDeletionOrUpdateAdapter<ContentBundle>(__db) {
        @Override
        protected String createQuery() {
          // Deletes the row whose id equals the bundle's id; a bundle with no stored row deletes
          // nothing and raises no error.
          return "DELETE FROM `content_bundles` WHERE `id` = ?";
        }

        @Override
        protected void bind(SupportSQLiteStatement stmt, ContentBundle value) {
          stmt.bindString(1, value.getId());
        }
      };
    this.__updateAdapterOfContentBundle = new EntityDeletionOrUpdateAdapter<ContentBundle>(__db) {
        @Override
        protected String createQuery() {
          // Nine parameters: the eight SET values in insert order, then the id again for the WHERE
          // clause.
          return "UPDATE OR ABORT `content_bundles` SET `number_of_pages` = ?,`id` = ?,`version` = ?,`url` = ?,`content_length` = ?,`issue_id` = ?,`preview_issue_id` = ?,`promo_content_id` = ? WHERE `id` = ?";
        }

        @Override
        protected void bind(SupportSQLiteStatement stmt, ContentBundle value) {
          // Parameters 1 to 8 mirror the insert binding exactly.
          stmt.bindLong(1, value.getNumberOfPages());
          stmt.bindString(2, value.getId());
          stmt.bindLong(3, value.getVersion());
          stmt.bindString(4, value.getUrl());
          stmt.bindLong(5, value.getContentLength());
          if (value.getIssueId() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, value.getIssueId());
          }
          if (value.getPreviewIssueId() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, value.getPreviewIssueId());
          }
          if (value.getPromoContentId() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, value.getPromoContentId());
          }
          // The WHERE value is the bundle's own id, the same value bound at parameter 2, so an
          // update rewrites the row in place and cannot change its id. Example: a bundle with id
          // "b1" matches only the stored "b1" row and sets that row's id to "b1" again.
          stmt.bindString(9, value.getId());
        }
      };
  }

  /**
   * Reports no type converter classes; every column here maps directly to a long or a string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Returns each bundle whose issue_id equals the argument, in the order SQLite yields them, or an
   * empty list when none match.
   */
  @Override
  public List<ContentBundle> findByIssueId(final String issueId) {
    final String _sql = "SELECT * FROM content_bundles WHERE issue_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A stored NULL issue_id never satisfies this equality in SQL, so bundles without an issue
    // link are never returned here.
    _statement.bindString(_argIndex, issueId);
    // Guards against running this blocking query from inside a suspending Room transaction.
    db.assertNotSuspendingTransaction();
    // The false flag leaves the cursor uncopied and null passes no cancellation signal; the cursor
    // stays open until the finally block closes it.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column indexes are resolved by name once, before the loop; a missing column throws here
      // instead of mapping wrong fields.
      final int _cursorIndexOfNumberOfPages = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_pages");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "content_length");
      final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issue_id");
      final int _cursorIndexOfPreviewIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_issue_id");
      final int _cursorIndexOfPromoContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "promo_content_id");
      // Sizing the list to the row count avoids regrowth; zero rows give an empty, non-null list.
      final List<ContentBundle> _result = new ArrayList<ContentBundle>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ContentBundle _item;
        final int _tmpNumberOfPages;
        _tmpNumberOfPages = _cursor.getInt(_cursorIndexOfNumberOfPages);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final long _tmpContentLength;
        _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
        // The constructor takes id, version, url, content length and page count, an order unlike
        // the column order; the three link ids are not constructor arguments and are set
        // afterwards.
        _item = new ContentBundle(_tmpId,_tmpVersion,_tmpUrl,_tmpContentLength,_tmpNumberOfPages);
        final String _tmpIssueId;
        // Each nullable column is tested with isNull so that SQL NULL becomes Java null
        // explicitly.
        if (_cursor.isNull(_cursorIndexOfIssueId)) {
          _tmpIssueId = null;
        } else {
          _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
        }
        _item.setIssueId(_tmpIssueId);
        final String _tmpPreviewIssueId;
        if (_cursor.isNull(_cursorIndexOfPreviewIssueId)) {
          _tmpPreviewIssueId = null;
        } else {
          _tmpPreviewIssueId = _cursor.getString(_cursorIndexOfPreviewIssueId);
        }
        _item.setPreviewIssueId(_tmpPreviewIssueId);
        final String _tmpPromoContentId;
        if (_cursor.isNull(_cursorIndexOfPromoContentId)) {
          _tmpPromoContentId = null;
        } else {
          _tmpPromoContentId = _cursor.getString(_cursorIndexOfPromoContentId);
        }
        _item.setPromoContentId(_tmpPromoContentId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query run even if mapping throws; once
      // released, the statement belongs to the pool again and must not be touched.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same mapping as findByIssueId but filtered on preview_issue_id; a bundle carrying both ids can
   * show up in both lookups.
   */
  @Override
  public List<ContentBundle> findByPreviewIssueId(final String previewIssueId) {
    final String _sql = "SELECT * FROM content_bundles WHERE preview_issue_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, previewIssueId);
    db.assertNotSuspendingTransaction();
    // Uncopied cursor with no cancellation signal, closed in the finally block below.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfNumberOfPages = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_pages");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "content_length");
      final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issue_id");
      final int _cursorIndexOfPreviewIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_issue_id");
      final int _cursorIndexOfPromoContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "promo_content_id");
      final List<ContentBundle> _result = new ArrayList<ContentBundle>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ContentBundle _item;
        final int _tmpNumberOfPages;
        _tmpNumberOfPages = _cursor.getInt(_cursorIndexOfNumberOfPages);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final long _tmpContentLength;
        _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
        _item = new ContentBundle(_tmpId,_tmpVersion,_tmpUrl,_tmpContentLength,_tmpNumberOfPages);
        final String _tmpIssueId;
        if (_cursor.isNull(_cursorIndexOfIssueId)) {
          _tmpIssueId = null;
        } else {
          _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
        }
        _item.setIssueId(_tmpIssueId);
        final String _tmpPreviewIssueId;
        if (_cursor.isNull(_cursorIndexOfPreviewIssueId)) {
          _tmpPreviewIssueId = null;
        } else {
          _tmpPreviewIssueId = _cursor.getString(_cursorIndexOfPreviewIssueId);
        }
        _item.setPreviewIssueId(_tmpPreviewIssueId);
        final String _tmpPromoContentId;
        if (_cursor.isNull(_cursorIndexOfPromoContentId)) {
          _tmpPromoContentId = null;
        } else {
          _tmpPromoContentId = _cursor.getString(_cursorIndexOfPromoContentId);
        }
        _item.setPromoContentId(_tmpPromoContentId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Writes the bundle with INSERT OR IGNORE inside a transaction and returns the new row id. When
   * a row with a clashing key already exists, nothing is written and the id comes back as -1.
   */
  @Override
  public long insert(final ContentBundle item) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      final long _result = __insertOrIgnoreAdapterOfContentBundle.insertAndReturnId(item);
      // Marking success before endTransaction lets the write commit; if insertAndReturnId throws,
      // this line is skipped and endTransaction rolls back.
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Rewrites the stored row that has the same id, inside a transaction. The affected-row count
   * from handle is dropped, so callers get no signal whether any row matched.
   */
  @Override
  public void update(final ContentBundle existingItem) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __updateAdapterOfContentBundle.handle(existingItem);
      // Without this mark, endTransaction would roll the update back.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }
}
