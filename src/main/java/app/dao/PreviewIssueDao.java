/*
 * Stores PreviewIssue objects as rows of the preview_issues table through Room and reads them
 * back. The constructor prepares statement adapters that bind an entity's seven fields to
 * positional parameters. insert and update each run one adapter inside a transaction on the shared
 * RoomDatabase. getById runs a pooled one-argument query and rebuilds a PreviewIssue from the
 * first matching row. The parameter order in each bind method must match the column list in its
 * SQL, while reads look columns up by name, so both sides must change together when the table
 * changes.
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

import model.PreviewIssue;

import java.util.Collections;
import java.util.List;

/**
 * Implements getById, insert and update for PreviewIssueStore. Its only state is the database
 * handle and the adapters, all set once in the constructor.
 */
public final class PreviewIssueDao extends PreviewIssueStore {
  /**
   * Every method runs its transaction or query on this handle, and every adapter is built against
   * it.
   */
  private final RoomDatabase database;

  private final EntityInsertionAdapter<PreviewIssue> insertAbortAdapter;

  private final EntityInsertionAdapter<PreviewIssue> insertReplaceAdapter;

  private final EntityInsertionAdapter<PreviewIssue> insertIgnoreAdapter;

  private final EntityDeletionOrUpdateAdapter<PreviewIssue> deleteAdapter;

  private final EntityDeletionOrUpdateAdapter<PreviewIssue> updateAdapter;

  /**
   * Only stores the handle and builds the adapters; nothing is read or written here.
   */
  public PreviewIssueDao(RoomDatabase __db) {
    this.database = __db;
    this.insertAbortAdapter = new EntityInsertionAdapter<PreviewIssue>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, PreviewIssue entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getDisplayName());
        statement.bindLong(3, entity.getVersion());
        statement.bindLong(4, entity.getNumberOfPages());
        statement.bindLong(5, entity.getContentLength());
        statement.bindString(6, entity.getPublicationId());
        if (entity.getIssueId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getIssueId());
        }
      }

      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `preview_issues` (`id`,`display_name`,`version`,`number_of_pages`,`content_length`,`publication_id`,`issue_id`) VALUES (?,?,?,?,?,?,?)";
      }
    };
    this.insertReplaceAdapter = new EntityInsertionAdapter<PreviewIssue>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, PreviewIssue entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getDisplayName());
        statement.bindLong(3, entity.getVersion());
        statement.bindLong(4, entity.getNumberOfPages());
        statement.bindLong(5, entity.getContentLength());
        statement.bindString(6, entity.getPublicationId());
        if (entity.getIssueId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getIssueId());
        }
      }

      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `preview_issues` (`id`,`display_name`,`version`,`number_of_pages`,`content_length`,`publication_id`,`issue_id`) VALUES (?,?,?,?,?,?,?)";
      }
    };
    // Used by insert: INSERT OR IGNORE skips a row that breaks a constraint instead of throwing.
    this.insertIgnoreAdapter = new EntityInsertionAdapter<PreviewIssue>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, PreviewIssue entity) {
        // Positions 1 to 7 follow the column list in createQuery; the int version and page count
        // are widened by bindLong, and content length is already a long.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getDisplayName());
        statement.bindLong(3, entity.getVersion());
        statement.bindLong(4, entity.getNumberOfPages());
        statement.bindLong(5, entity.getContentLength());
        statement.bindString(6, entity.getPublicationId());
        // issue_id is the only field checked for null and bound as SQL NULL; the other string
        // getters go to bindString unchecked.
        if (entity.getIssueId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getIssueId());
        }
      }

      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `preview_issues` (`id`,`display_name`,`version`,`number_of_pages`,`content_length`,`publication_id`,`issue_id`) VALUES (?,?,?,?,?,?,?)";
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<PreviewIssue>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, PreviewIssue entity) {
        statement.bindString(1, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `preview_issues` WHERE `id` = ?";
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<PreviewIssue>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, PreviewIssue entity) {
        // Positions 1 to 7 fill the SET list and position 8 repeats the id for the WHERE clause,
        // so SET id always receives the value it matched on and an update never changes a row's
        // key.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getDisplayName());
        statement.bindLong(3, entity.getVersion());
        statement.bindLong(4, entity.getNumberOfPages());
        statement.bindLong(5, entity.getContentLength());
        statement.bindString(6, entity.getPublicationId());
        if (entity.getIssueId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getIssueId());
        }
        statement.bindString(8, entity.getId());
      }

      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint violation throw; an id with no stored row updates nothing
        // and raises no error.
        return "UPDATE OR ABORT `preview_issues` SET `id` = ?,`display_name` = ?,`version` = ?,`number_of_pages` = ?,`content_length` = ?,`publication_id` = ?,`issue_id` = ? WHERE `id` = ?";
      }
    };
  }

  /**
   * Returns an empty list because every field is bound and read as a String, int or long, so no
   * type converter is needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  /**
   * Returns the row with this id, or null when none matches; if several rows matched, only the
   * first is turned into an object.
   */
  @Override
  public PreviewIssue getById(String id) {
    final String _sql = "SELECT * FROM preview_issues where id = ?";
    // Pooled statement with one argument slot; the finally block releases it after the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    // Room check that throws if this blocking call is made inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    // false tells Room not to copy the cursor into memory, and null means there is no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Indexes are resolved by name once; a missing column throws IllegalArgumentException
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfNumberOfPages = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_pages");
      final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "content_length");
      final int _cursorIndexOfPublicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "publication_id");
      final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issue_id");
      final PreviewIssue _result;
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpDisplayName;
        _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final int _tmpNumberOfPages;
        _tmpNumberOfPages = _cursor.getInt(_cursorIndexOfNumberOfPages);
        final long _tmpContentLength;
        _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
        final String _tmpPublicationId;
        _tmpPublicationId = _cursor.getString(_cursorIndexOfPublicationId);
        final String _tmpIssueId;
        // A NULL issue_id becomes a null field, matching how the bind methods write a null issue
        // id.
        if (_cursor.isNull(_cursorIndexOfIssueId)) {
          _tmpIssueId = null;
        } else {
          _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
        }
        _result = new PreviewIssue(_tmpId,_tmpDisplayName,_tmpVersion,_tmpNumberOfPages,_tmpContentLength,_tmpPublicationId,_tmpIssueId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the SQLite rowid of the new row, or -1 when OR IGNORE skipped it; for example,
   * inserting an issue whose id conflicts with a stored row leaves that row unchanged and yields
   * -1.
   */
  @Override
  public long insert(PreviewIssue item) {
    long _result;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      _result = insertIgnoreAdapter.insertAndReturnId(item);
      // Reached only if the insert returned normally; otherwise endTransaction rolls the
      // transaction back.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    return _result;
  }

  /**
   * Overwrites every column of the row whose id equals item's id. The count returned by handle is
   * not used, so a missing row is not reported.
   */
  @Override
  public void update(PreviewIssue item) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // An exception here skips setTransactionSuccessful, so endTransaction rolls the change back.
      updateAdapter.handle(item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
