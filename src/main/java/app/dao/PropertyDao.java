/*
 * Stores Property objects as rows of the properties table through Room and reads them back. Each
 * row carries an id, a name and a value, plus four optional owner ids: issue, publication,
 * subscription and category. The constructor prepares statement adapters that bind these seven
 * fields in a fixed column order. insert and update run one adapter inside a transaction on the
 * shared RoomDatabase. The two list queries select rows by issue_id or by publication_id and
 * rebuild each Property in two steps: the constructor takes id, name and value, and setters fill
 * in the four owner ids.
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

import model.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the lookup, insert and update operations of PropertyStore; all state is final and set
 * in the constructor.
 */
public final class PropertyDao extends PropertyStore {
  /**
   * Shared by both queries and by the transactions in insert and update; each adapter is built
   * against it.
   */
  private final RoomDatabase database;

  private final EntityInsertionAdapter<Property> insertAbortAdapter;

  private final EntityInsertionAdapter<Property> insertReplaceAdapter;

  private final EntityInsertionAdapter<Property> insertIgnoreAdapter;

  private final EntityDeletionOrUpdateAdapter<Property> deleteAdapter;

  private final EntityDeletionOrUpdateAdapter<Property> updateAdapter;

  /**
   * Builds adapters only; no statement runs until a method is called.
   */
  public PropertyDao(RoomDatabase __db) {
    this.database = __db;
    this.insertAbortAdapter = new EntityInsertionAdapter<Property>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, Property entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getValue());
        if (entity.getIssueId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getIssueId());
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPublicationId());
        }
        if (entity.getSubscriptionId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getSubscriptionId());
        }
        if (entity.getCategoryId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getCategoryId());
        }
      }

      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `properties` (`id`,`name`,`value`,`issue_id`,`publication_id`,`subscription_id`,`category_id`) VALUES (?,?,?,?,?,?,?)";
      }
    };
    this.insertReplaceAdapter = new EntityInsertionAdapter<Property>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, Property entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getValue());
        if (entity.getIssueId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getIssueId());
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPublicationId());
        }
        if (entity.getSubscriptionId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getSubscriptionId());
        }
        if (entity.getCategoryId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getCategoryId());
        }
      }

      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `properties` (`id`,`name`,`value`,`issue_id`,`publication_id`,`subscription_id`,`category_id`) VALUES (?,?,?,?,?,?,?)";
      }
    };
    // Adapter used by insert; INSERT OR IGNORE drops a conflicting row silently instead of
    // throwing.
    this.insertIgnoreAdapter = new EntityInsertionAdapter<Property>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, Property entity) {
        // id, name and value are bound without a null check, so they must be non-null; positions
        // follow the column list in createQuery.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getValue());
        // The four owner ids are all optional: each null one is bound as SQL NULL, so a property
        // may belong to an issue, a publication, a subscription, a category or any mix of these.
        if (entity.getIssueId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getIssueId());
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPublicationId());
        }
        if (entity.getSubscriptionId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getSubscriptionId());
        }
        if (entity.getCategoryId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getCategoryId());
        }
      }

      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `properties` (`id`,`name`,`value`,`issue_id`,`publication_id`,`subscription_id`,`category_id`) VALUES (?,?,?,?,?,?,?)";
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Property>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, Property entity) {
        statement.bindString(1, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `properties` WHERE `id` = ?";
      }
    };
    // Adapter used by update; it rewrites all seven columns of one row.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Property>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, Property entity) {
        // Positions 1 to 7 match the SET list in order; inserting a column means renumbering every
        // later position here and in the other adapters.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getValue());
        if (entity.getIssueId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getIssueId());
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPublicationId());
        }
        if (entity.getSubscriptionId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getSubscriptionId());
        }
        if (entity.getCategoryId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getCategoryId());
        }
        // The id is bound a second time for the WHERE clause; because SET id gets the same value,
        // the row keeps its key.
        statement.bindString(8, entity.getId());
      }

      @Override
      protected String createQuery() {
        // OR ABORT throws on a constraint violation; a WHERE that matches no row changes nothing
        // and raises no error.
        return "UPDATE OR ABORT `properties` SET `id` = ?,`name` = ?,`value` = ?,`issue_id` = ?,`publication_id` = ?,`subscription_id` = ?,`category_id` = ? WHERE `id` = ?";
      }
    };
  }

  /**
   * Empty because every field is a String, so no type converter is involved.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  /**
   * Returns every property whose issue_id equals the argument, in the order SQLite yields them; no
   * match gives an empty list, never null.
   */
  @Override
  public List<Property> getByIssueId(String issueId) {
    final String _sql = "SELECT * FROM properties WHERE issue_id = ?";
    // Pooled statement with one argument slot, released in the finally block once the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, issueId);
    // Room check that throws if this blocking read runs inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    // Runs without copying the cursor into memory and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Columns are resolved by name once, before the loop, so the per-row work is only index
      // reads; a missing column throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issue_id");
      final int _cursorIndexOfPublicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "publication_id");
      final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      // Sized from the row count so the list does not grow while filling; with zero rows it stays
      // empty.
      final List<Property> _result = new ArrayList<Property>(_cursor.getCount());
      // Each pass turns the current row into one Property; the loop ends when moveToNext finds no
      // further row.
      while (_cursor.moveToNext()) {
        final Property _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        // Only id, name and value go through the constructor; the owner ids are set afterwards
        // through setters.
        _item = new Property(_tmpId,_tmpName,_tmpValue);
        final String _tmpIssueId;
        // NULL columns are checked explicitly so that each owner id comes back null exactly when
        // bind wrote SQL NULL.
        if (_cursor.isNull(_cursorIndexOfIssueId)) {
          _tmpIssueId = null;
        } else {
          _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
        }
        _item.setIssueId(_tmpIssueId);
        final String _tmpPublicationId;
        if (_cursor.isNull(_cursorIndexOfPublicationId)) {
          _tmpPublicationId = null;
        } else {
          _tmpPublicationId = _cursor.getString(_cursorIndexOfPublicationId);
        }
        _item.setPublicationId(_tmpPublicationId);
        final String _tmpSubscriptionId;
        if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
          _tmpSubscriptionId = null;
        } else {
          _tmpSubscriptionId = _cursor.getString(_cursorIndexOfSubscriptionId);
        }
        _item.setSubscriptionId(_tmpSubscriptionId);
        final String _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        }
        _item.setCategoryId(_tmpCategoryId);
        // A row found by issue_id may also carry publication, subscription or category ids, and
        // these are filled in as stored.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup runs on every exit, including a failed column lookup.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same as getByIssueId but filters on publication_id; for example, two rows with publication "p"
   * and one with "q" give a list of two for "p" and an empty list for "x".
   */
  @Override
  public List<Property> getByPublicationId(String publicationId) {
    final String _sql = "SELECT * FROM properties WHERE publication_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, publicationId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issue_id");
      final int _cursorIndexOfPublicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "publication_id");
      final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      // Capacity comes from getCount, so no resizing happens during the loop.
      final List<Property> _result = new ArrayList<Property>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Property _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        // Constructor first, then setters for the optional ids, in the same order as getByIssueId.
        _item = new Property(_tmpId,_tmpName,_tmpValue);
        final String _tmpIssueId;
        if (_cursor.isNull(_cursorIndexOfIssueId)) {
          _tmpIssueId = null;
        } else {
          _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
        }
        _item.setIssueId(_tmpIssueId);
        final String _tmpPublicationId;
        if (_cursor.isNull(_cursorIndexOfPublicationId)) {
          _tmpPublicationId = null;
        } else {
          _tmpPublicationId = _cursor.getString(_cursorIndexOfPublicationId);
        }
        _item.setPublicationId(_tmpPublicationId);
        final String _tmpSubscriptionId;
        if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
          _tmpSubscriptionId = null;
        } else {
          _tmpSubscriptionId = _cursor.getString(_cursorIndexOfSubscriptionId);
        }
        _item.setSubscriptionId(_tmpSubscriptionId);
        final String _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        }
        _item.setCategoryId(_tmpCategoryId);
        _result.add(_item);
      }
      // The list holds new objects built from this cursor, which is closed before the caller sees
      // them.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the rowid of the inserted row, or -1 when OR IGNORE skipped it because of a conflict;
   * the stored row is then left unchanged.
   */
  @Override
  public long insert(Property item) {
    long _result;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      _result = insertIgnoreAdapter.insertAndReturnId(item);
      // Marks the transaction successful only after a normal return; an exception leaves it
      // unmarked, so endTransaction rolls it back.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    return _result;
  }

  /**
   * Writes item over the row with the same id; the affected-row count from handle is not returned.
   */
  @Override
  public void update(Property item) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // A constraint failure here throws before setTransactionSuccessful, so the change is rolled
      // back.
      updateAdapter.handle(item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
