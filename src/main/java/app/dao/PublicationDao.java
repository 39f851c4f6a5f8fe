/*
 * Stores Publication objects as rows of the publications table through Room and reads them back.
 * The constructor prepares statement adapters that bind nine fields, and it turns the three
 * boolean flags into 1 or 0 because they are bound with bindLong. insert and update run one
 * adapter inside a transaction on the shared RoomDatabase. getById runs a pooled one-argument
 * query and builds a Publication from the first matching row, reading each flag back as true when
 * its stored integer is non-zero. Bind positions must stay aligned with each SQL column list, and
 * reads look columns up by name.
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

import model.Publication;

import java.util.Collections;
import java.util.List;

/**
 * Implements getById, insert and update for PublicationStore; its fields are all final and set in
 * the constructor.
 */
public final class PublicationDao extends PublicationStore {
  /**
   * Every query and transaction in this class runs on this handle.
   */
  private final RoomDatabase database;

  private final EntityInsertionAdapter<Publication> insertAbortAdapter;

  private final EntityInsertionAdapter<Publication> insertReplaceAdapter;

  private final EntityInsertionAdapter<Publication> insertIgnoreAdapter;

  private final EntityDeletionOrUpdateAdapter<Publication> deleteAdapter;

  private final EntityDeletionOrUpdateAdapter<Publication> updateAdapter;

  /**
   * Stores the handle and builds adapters; no SQL runs until a method is called.
   */
  public PublicationDao(RoomDatabase __db) {
    this.database = __db;
    this.insertAbortAdapter = new EntityInsertionAdapter<Publication>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, Publication entity) {
        statement.bindString(1, entity.getId());
        statement.bindLong(2, entity.getSortIndex());
        statement.bindString(3, entity.getCurrentIssueId());
        final int _tmp;
        _tmp = entity.isPrintSubscriptionEnabled() ? 1 : 0;
        statement.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isFreeConsumable() ? 1 : 0;
        statement.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isHideInNativeKiosk() ? 1 : 0;
        statement.bindLong(6, _tmp_2);
        statement.bindString(7, entity.getDisplayDescription());
        statement.bindString(8, entity.getDisplayName());
        statement.bindString(9, entity.getThumbnailUrl());
      }

      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `publications` (`id`,`sort_index`,`current_issue_id`,`print_subscription_enabled`,`free_consumable`,`hide_in_native_kiosk`,`display_description`,`display_name`,`thumbnail_url`) VALUES (?,?,?,?,?,?,?,?,?)";
      }
    };
    this.insertReplaceAdapter = new EntityInsertionAdapter<Publication>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, Publication entity) {
        statement.bindString(1, entity.getId());
        statement.bindLong(2, entity.getSortIndex());
        statement.bindString(3, entity.getCurrentIssueId());
        final int _tmp;
        _tmp = entity.isPrintSubscriptionEnabled() ? 1 : 0;
        statement.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isFreeConsumable() ? 1 : 0;
        statement.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isHideInNativeKiosk() ? 1 : 0;
        statement.bindLong(6, _tmp_2);
        statement.bindString(7, entity.getDisplayDescription());
        statement.bindString(8, entity.getDisplayName());
        statement.bindString(9, entity.getThumbnailUrl());
      }

      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `publications` (`id`,`sort_index`,`current_issue_id`,`print_subscription_enabled`,`free_consumable`,`hide_in_native_kiosk`,`display_description`,`display_name`,`thumbnail_url`) VALUES (?,?,?,?,?,?,?,?,?)";
      }
    };
    // Adapter used by insert; INSERT OR IGNORE skips a conflicting row instead of throwing.
    this.insertIgnoreAdapter = new EntityInsertionAdapter<Publication>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, Publication entity) {
        // The five string fields are bound without a null check, so they must be non-null; the int
        // sort index is widened by bindLong.
        statement.bindString(1, entity.getId());
        statement.bindLong(2, entity.getSortIndex());
        statement.bindString(3, entity.getCurrentIssueId());
        // Booleans are stored as integers: true binds 1 and false binds 0, so a publication with
        // only free consumption enabled stores 0, 1, 0 in the three flag columns.
        final int _tmp;
        _tmp = entity.isPrintSubscriptionEnabled() ? 1 : 0;
        statement.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isFreeConsumable() ? 1 : 0;
        statement.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isHideInNativeKiosk() ? 1 : 0;
        statement.bindLong(6, _tmp_2);
        statement.bindString(7, entity.getDisplayDescription());
        statement.bindString(8, entity.getDisplayName());
        statement.bindString(9, entity.getThumbnailUrl());
      }

      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `publications` (`id`,`sort_index`,`current_issue_id`,`print_subscription_enabled`,`free_consumable`,`hide_in_native_kiosk`,`display_description`,`display_name`,`thumbnail_url`) VALUES (?,?,?,?,?,?,?,?,?)";
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Publication>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, Publication entity) {
        statement.bindString(1, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `publications` WHERE `id` = ?";
      }
    };
    // Adapter used by update; it rewrites all nine columns of one row.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Publication>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, Publication entity) {
        // Positions 1 to 9 follow the SET list; a new column needs renumbering here and in the
        // WHERE position below.
        statement.bindString(1, entity.getId());
        statement.bindLong(2, entity.getSortIndex());
        statement.bindString(3, entity.getCurrentIssueId());
        final int _tmp;
        _tmp = entity.isPrintSubscriptionEnabled() ? 1 : 0;
        statement.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isFreeConsumable() ? 1 : 0;
        statement.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isHideInNativeKiosk() ? 1 : 0;
        statement.bindLong(6, _tmp_2);
        statement.bindString(7, entity.getDisplayDescription());
        statement.bindString(8, entity.getDisplayName());
        statement.bindString(9, entity.getThumbnailUrl());
        // The id again, for the WHERE clause; since SET id receives the same value, the row keeps
        // its key.
        statement.bindString(10, entity.getId());
      }

      @Override
      protected String createQuery() {
        // OR ABORT throws on a constraint violation; an id with no row updates nothing and raises
        // no error.
        return "UPDATE OR ABORT `publications` SET `id` = ?,`sort_index` = ?,`current_issue_id` = ?,`print_subscription_enabled` = ?,`free_consumable` = ?,`hide_in_native_kiosk` = ?,`display_description` = ?,`display_name` = ?,`thumbnail_url` = ? WHERE `id` = ?";
      }
    };
  }

  /**
   * Empty because the booleans are converted inline and every other field is a String or int.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  /**
   * Returns the publication with this id, or null if none matches; only the first row is used if
   * several match.
   */
  @Override
  public Publication getById(String id) {
    final String _sql = "SELECT * FROM publications WHERE id = ?";
    // Pooled one-slot statement, released in the finally block after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    // Room check that throws if this blocking read is made inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    // Runs without copying the cursor and with no cancellation signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Columns are resolved by name, so the SELECT * column order does not matter; a missing
      // column throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
      final int _cursorIndexOfCurrentIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "current_issue_id");
      final int _cursorIndexOfPrintSubscriptionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "print_subscription_enabled");
      final int _cursorIndexOfFreeConsumable = CursorUtil.getColumnIndexOrThrow(_cursor, "free_consumable");
      final int _cursorIndexOfHideInNativeKiosk = CursorUtil.getColumnIndexOrThrow(_cursor, "hide_in_native_kiosk");
      final int _cursorIndexOfDisplayDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "display_description");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
      final Publication _result;
      // moveToFirst is false on an empty cursor, which leads to the null result.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final int _tmpSortIndex;
        _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
        final String _tmpCurrentIssueId;
        _tmpCurrentIssueId = _cursor.getString(_cursorIndexOfCurrentIssueId);
        final boolean _tmpPrintSubscriptionEnabled;
        final int _tmp;
        // Any non-zero integer reads as true, so a stored 1 gives true and a stored 0 gives false;
        // a value written outside this class, such as 2, would also read as true.
        _tmp = _cursor.getInt(_cursorIndexOfPrintSubscriptionEnabled);
        _tmpPrintSubscriptionEnabled = _tmp != 0;
        final boolean _tmpFreeConsumable;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFreeConsumable);
        _tmpFreeConsumable = _tmp_1 != 0;
        final boolean _tmpHideInNativeKiosk;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHideInNativeKiosk);
        _tmpHideInNativeKiosk = _tmp_2 != 0;
        final String _tmpDisplayDescription;
        _tmpDisplayDescription = _cursor.getString(_cursorIndexOfDisplayDescription);
        final String _tmpDisplayName;
        _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        // All nine values pass through the constructor in the same order as the columns.
        _result = new Publication(_tmpId,_tmpSortIndex,_tmpCurrentIssueId,_tmpPrintSubscriptionEnabled,_tmpFreeConsumable,_tmpHideInNativeKiosk,_tmpDisplayDescription,_tmpDisplayName,_tmpThumbnailUrl);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every exit, so the cursor is closed and the statement returned to the pool even
      // when reading fails.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the SQLite rowid of the new row, or -1 when OR IGNORE skipped it; for example,
   * inserting a publication whose id conflicts with a stored row leaves that row unchanged and
   * returns -1.
   */
  @Override
  public long insert(Publication item) {
    long _result;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      _result = insertIgnoreAdapter.insertAndReturnId(item);
      // Only a normal return marks success; otherwise endTransaction rolls the insert back.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    return _result;
  }

  /**
   * Overwrites every column of the row with item's id; the affected-row count from handle is not
   * returned, so a missing row goes unreported.
   */
  @Override
  public void update(Publication item) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // An exception here skips setTransactionSuccessful, so endTransaction undoes the update.
      updateAdapter.handle(item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
