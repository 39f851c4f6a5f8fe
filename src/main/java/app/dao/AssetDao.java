/*
 * Reads and writes Asset rows in the assets table through Room. Each write adapter pairs an SQL
 * string with a bind method that copies Asset getters into numbered placeholders in column order.
 * Insert and update run their adapter inside a database transaction, which commits only if the
 * statement returns without throwing. Both queries take a pooled statement, run it and map each
 * cursor row back to an Asset by column name, then close the cursor and release the statement in a
 * finally block. The nullable link columns round-trip as SQL NULL in both directions.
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

import app.model.Asset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AssetDao extends AssetDaoBase {
  /**
   * Database shared by every adapter and query here; insert and update open and close their
   * transactions on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Asset> __insertionAdapterOfAsset;

  private final EntityInsertionAdapter<Asset> __insertionAdapterOfAsset_1;

  /**
   * Adapter that insert uses. Its INSERT OR IGNORE makes SQLite skip, without an error, any row
   * that would violate a uniqueness constraint, so the stored row stays as it was.
   */
  private final EntityInsertionAdapter<Asset> __insertionAdapterOfAsset_2;

  private final EntityDeletionOrUpdateAdapter<Asset> __deletionAdapterOfAsset;

  /**
   * Adapter that update uses; it rewrites every column of the row whose id matches the given
   * asset.
   */
  private final EntityDeletionOrUpdateAdapter<Asset> __updateAdapterOfAsset;

  /**
   * Builds every adapter once around the same database; each pairs its SQL with a bind method that
   * fills the placeholders from an Asset.
   */
  public AssetDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAsset = new EntityInsertionAdapter<Asset>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `assets` (`id`,`version`,`url`,`content_length`,`issue_id`,`preview_issue_id`,`promo_content_id`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Asset value) {
        stmt.bindString(1, value.getId());
        stmt.bindLong(2, value.getVersion());
        stmt.bindString(3, value.getUrl());
        stmt.bindLong(4, value.getContentLength());
        if (value.getIssueId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIssueId());
        }
        if (value.getPreviewIssueId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPreviewIssueId());
        }
        if (value.getPromoContentId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPromoContentId());
        }
      }
    };
    this.__insertionAdapterOfAsset_1 = new EntityInsertionAdapter<Asset>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `assets` (`id`,`version`,`url`,`content_length`,`issue_id`,`preview_issue_id`,`promo_content_id`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Asset value) {
        stmt.bindString(1, value.getId());
        stmt.bindLong(2, value.getVersion());
        stmt.bindString(3, value.getUrl());
        stmt.bindLong(4, value.getContentLength());
        if (value.getIssueId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIssueId());
        }
        if (value.getPreviewIssueId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPreviewIssueId());
        }
        if (value.getPromoContentId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPromoContentId());
        }
      }
    };
    this.__insertionAdapterOfAsset_2 = new EntityInsertionAdapter<Asset>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `assets` (`id`,`version`,`url`,`content_length`,`issue_id`,`preview_issue_id`,`promo_content_id`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Asset value) {
        // Placeholder positions follow the column list: id is 1, version 2, url 3 and
        // content_length 4. Id and url are bound without a null check, so both must be non-null.
        stmt.bindString(1, value.getId());
        stmt.bindLong(2, value.getVersion());
        stmt.bindString(3, value.getUrl());
        stmt.bindLong(4, value.getContentLength());
        // The three link columns accept null, and bindNull writes SQL NULL because bindString
        // rejects null. An asset with issueId "i1" and no preview or promo id binds "i1" at 5 and
        // NULL at 6 and 7.
        if (value.getIssueId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIssueId());
        }
        if (value.getPreviewIssueId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPreviewIssueId());
        }
        if (value.getPromoContentId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPromoContentId());
        }
      }
    };
    this.__deletionAdapterOfAsset = new EntityDeletionOrUpdateAdapter<Asset>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `assets` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Asset value) {
        stmt.bindString(1, value.getId());
      }
    };
    this.__updateAdapterOfAsset = new EntityDeletionOrUpdateAdapter<Asset>(__db) {
      @Override
      protected String createQuery() {
        // UPDATE OR ABORT makes a constraint failure undo this statement and throw, which leaves
        // the transaction in update uncommitted.
        return "UPDATE OR ABORT `assets` SET `id` = ?,`version` = ?,`url` = ?,`content_length` = ?,`issue_id` = ?,`preview_issue_id` = ?,`promo_content_id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Asset value) {
        stmt.bindString(1, value.getId());
        stmt.bindLong(2, value.getVersion());
        stmt.bindString(3, value.getUrl());
        stmt.bindLong(4, value.getContentLength());
        if (value.getIssueId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIssueId());
        }
        if (value.getPreviewIssueId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPreviewIssueId());
        }
        if (value.getPromoContentId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPromoContentId());
        }
        // Position 8 fills the WHERE clause with the same id as position 1, so the row keeps its
        // key and only the other columns change.
        stmt.bindString(8, value.getId());
      }
    };
  }

  /**
   * Returns an empty list because every column bound here is a plain string or number, so no type
   * converters are involved.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Returns every asset whose issue_id equals the argument, in the order SQLite yields them. The
   * result is a new list, empty when nothing matches.
   */
  @Override
  public List<Asset> getAssetsByIssueId(final String issueId) {
    // In SQL, = never matches NULL, so this query never returns assets that have no issue_id.
    final String _sql = "SELECT * FROM assets WHERE issue_id = ?";
    // Takes a statement with one argument slot from Room's shared pool; release hands it back once
    // the cursor is finished.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, issueId);
    // Room's check that this blocking query is not run from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws
      // IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "content_length");
      final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issue_id");
      final int _cursorIndexOfPreviewIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_issue_id");
      final int _cursorIndexOfPromoContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "promo_content_id");
      // The list is sized to the cursor's row count, so it does not need to grow as rows are
      // added.
      final List<Asset> _result = new ArrayList<Asset>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Asset _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final int _tmpVersion;
        // Version is read as an int to match the Asset constructor, although it was written with
        // bindLong.
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final long _tmpContentLength;
        _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
        // The four required columns go through the constructor, and the nullable ones are set
        // afterwards through setters.
        _item = new Asset(_tmpId,_tmpVersion,_tmpUrl,_tmpContentLength);
        final String _tmpIssueId;
        // SQL NULL becomes a Java null, so an asset stored without an issue id reads back with a
        // null issueId.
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
      // Runs on success and on exceptions alike, closing the cursor before the statement goes back
      // to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Uses the same mapping as getAssetsByIssueId but filters on preview_issue_id; rows whose
   * preview_issue_id is NULL never match.
   */
  @Override
  public List<Asset> getAssetsByPreviewIssueId(final String previewIssueId) {
    final String _sql = "SELECT * FROM assets WHERE preview_issue_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, previewIssueId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "content_length");
      final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issue_id");
      final int _cursorIndexOfPreviewIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_issue_id");
      final int _cursorIndexOfPromoContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "promo_content_id");
      final List<Asset> _result = new ArrayList<Asset>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Asset _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final long _tmpContentLength;
        _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
        _item = new Asset(_tmpId,_tmpVersion,_tmpUrl,_tmpContentLength);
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
   * Inserts one asset and returns its new row id. When a conflict causes the row to be ignored,
   * the returned id is -1.
   */
  @Override
  public long insert(final Asset asset) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfAsset_2.insertAndReturnId(asset);
      // Marks the transaction to commit. If the insert throws, this step is skipped and
      // endTransaction rolls back instead.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the stored asset that has the same id. If no row has that id, nothing changes and
   * no error is raised.
   */
  @Override
  public void update(final Asset asset) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, but it is discarded here, so callers cannot
      // tell whether a row matched.
      __updateAdapterOfAsset.handle(asset);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
