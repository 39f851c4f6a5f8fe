/*
 * Persists Issue rows in the issues table and reads one back by id. Five statement adapters built
 * in the constructor share a twenty-column parameter layout. insert() uses the insert-or-ignore
 * adapter and update() uses the update adapter, each wrapped in a transaction on the shared
 * database. Booleans travel as 1 or 0 integers, and the converter field turns the tags and
 * categories sets into strings on write and back into sets on read. findById maps the first
 * matching row into an Issue, or returns null when there is none.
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

import app.model.Issue;

import com.raltalor.purple.android.kiosk.purple.model.StringSetConverter;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * An {@link IssueDao} implementation.
 *
 * @see IssueDao
 */
public final class IssueDaoImpl extends IssueDao {

  /**
   * One converter instance is reached from the adapters' bind methods through IssueDaoImpl.this
   * and from findById directly; tags and categories pass through it both ways, so what
   * convertToString writes is what convertToSet later reads.
   */
  private final StringSetConverter converter = new StringSetConverter();

  /**
   * Database on which every adapter, query and transaction in this class runs.
   */
  private final RoomDatabase db;

  /**
   * Plain insert: on a constraint conflict SQLite aborts the statement, undoes its changes and
   * raises an error.
   */
  private final EntityInsertionAdapter<Issue> __insertionAdapterOfIssue;

  /**
   * Insert that replaces a row clashing on a unique key, so the old row's values are all lost.
   */
  private final EntityInsertionAdapter<Issue> __insertOrReplaceAdapterOfIssue;

  /**
   * Insert that skips a row clashing on a unique key without an error; insert() returns its
   * result.
   */
  private final EntityInsertionAdapter<Issue> __insertOrIgnoreAdapterOfIssue;

  /**
   * Delete keyed on id alone.
   */
  private final EntityDeletionOrUpdateAdapter<Issue> __deletionAdapterOfIssue;

  /**
   * Update keyed on id that writes all twenty columns of the matching row.
   */
  private final EntityDeletionOrUpdateAdapter<Issue> __updateAdapterOfIssue;

  /**
   * Builds every adapter against the given database; in each bind method, parameter n matches the
   * nth column named in that adapter's SQL.
   */
  public IssueDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfIssue = new EntityInsertionAdapter<Issue>(__db) {
      @Override
      protected String createQuery() {
        // The conflict keyword is joined between constant strings to give INSERT OR ABORT INTO
        // issues; the twenty columns listed fix the parameter order used in bind.
        return "INSERT OR " + "ABORT" + " INTO `issues` (`id`,`external_id`,`alias`,`sort_index`,`version`,`coming_soon`,`content_length`,`publication_date`,`number_of_pages`,`paid`,`locked`,`forceContentPageShareEnabled`,`content_share_icon_disabled`,`tags`,`categories`,`publication_id`,`product_id`,`display_description`,`display_name`,`thumbnail_url`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Issue value) {
        // id, publication_id, display_description, display_name and thumbnail_url are bound with
        // bindString and no null check, so an Issue must carry non-null values for them;
        // external_id, alias and product_id may be null and become SQL NULL.
        stmt.bindString(1, value.getId());
        if (value.getExternalId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getExternalId());
        }
        if (value.getAlias() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAlias());
        }
        // sort_index, version, content_length, publication_date and number_of_pages are bound as
        // longs.
        stmt.bindLong(4, value.getSortIndex());
        stmt.bindLong(5, value.getVersion());
        final int _tmp;
        // Each boolean is stored as an integer, with true as 1 and false as 0, since SQLite has no
        // separate boolean storage type.
        _tmp = value.isComingSoon() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getContentLength());
        stmt.bindLong(8, value.getPublicationDate());
        stmt.bindLong(9, value.getNumberOfPages());
        final int _tmp_1;
        _tmp_1 = value.isPaid() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isLocked() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isForceContentPageShareEnabled() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isContentShareIconDisabled() ? 1 : 0;
        stmt.bindLong(13, _tmp_4);
        final String _tmp_5;
        // The tag set becomes one string via the converter; a null result is stored as SQL NULL in
        // column 14.
        _tmp_5 = IssueDaoImpl.this.converter.convertToString(value.getTags());
        if (_tmp_5 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_5);
        }
        final String _tmp_6;
        // Categories go through the same conversion into column 15.
        _tmp_6 = IssueDaoImpl.this.converter.convertToString(value.getCategories());
        if (_tmp_6 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_6);
        }
        // Parameter 16 is publication_id, bound without a null check like the last three display
        // columns.
        stmt.bindString(16, value.getPublicationId());
        if (value.getProductId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getProductId());
        }
        stmt.bindString(18, value.getDisplayDescription());
        stmt.bindString(19, value.getDisplayName());
        stmt.bindString(20, value.getThumbnailUrl());
      }
    };
    this.__insertOrReplaceAdapterOfIssue = new EntityInsertionAdapter<Issue>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE differs from the plain insert only in conflict handling; the stored row ends
        // up holding exactly this Issue's values.
        return "INSERT OR " + "REPLACE" + " INTO `issues` (`id`,`external_id`,`alias`,`sort_index`,`version`,`coming_soon`,`content_length`,`publication_date`,`number_of_pages`,`paid`,`locked`,`forceContentPageShareEnabled`,`content_share_icon_disabled`,`tags`,`categories`,`publication_id`,`product_id`,`display_description`,`display_name`,`thumbnail_url`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Issue value) {
        // Binding matches the plain insert exactly, including the 1 and 0 booleans and the
        // converted sets.
        stmt.bindString(1, value.getId());
        if (value.getExternalId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getExternalId());
        }
        if (value.getAlias() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAlias());
        }
        stmt.bindLong(4, value.getSortIndex());
        stmt.bindLong(5, value.getVersion());
        final int _tmp;
        _tmp = value.isComingSoon() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getContentLength());
        stmt.bindLong(8, value.getPublicationDate());
        stmt.bindLong(9, value.getNumberOfPages());
        final int _tmp_1;
        _tmp_1 = value.isPaid() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isLocked() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isForceContentPageShareEnabled() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isContentShareIconDisabled() ? 1 : 0;
        stmt.bindLong(13, _tmp_4);
        final String _tmp_5;
        _tmp_5 = IssueDaoImpl.this.converter.convertToString(value.getTags());
        if (_tmp_5 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = IssueDaoImpl.this.converter.convertToString(value.getCategories());
        if (_tmp_6 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_6);
        }
        stmt.bindString(16, value.getPublicationId());
        if (value.getProductId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getProductId());
        }
        stmt.bindString(18, value.getDisplayDescription());
        stmt.bindString(19, value.getDisplayName());
        stmt.bindString(20, value.getThumbnailUrl());
      }
    };
    // used by insert(): an existing row with the same id is kept
    this.__insertOrIgnoreAdapterOfIssue = new EntityInsertionAdapter<Issue>(__db) {
      @Override
      protected String createQuery() {
        // OR IGNORE: a clashing row causes neither an error nor a write.
        return "INSERT OR " + "IGNORE" + " INTO `issues` (`id`,`external_id`,`alias`,`sort_index`,`version`,`coming_soon`,`content_length`,`publication_date`,`number_of_pages`,`paid`,`locked`,`forceContentPageShareEnabled`,`content_share_icon_disabled`,`tags`,`categories`,`publication_id`,`product_id`,`display_description`,`display_name`,`thumbnail_url`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Issue value) {
        // Same twenty bindings in the same order as the other insert adapters.
        stmt.bindString(1, value.getId());
        if (value.getExternalId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getExternalId());
        }
        if (value.getAlias() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAlias());
        }
        stmt.bindLong(4, value.getSortIndex());
        stmt.bindLong(5, value.getVersion());
        final int _tmp;
        _tmp = value.isComingSoon() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getContentLength());
        stmt.bindLong(8, value.getPublicationDate());
        stmt.bindLong(9, value.getNumberOfPages());
        final int _tmp_1;
        _tmp_1 = value.isPaid() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isLocked() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isForceContentPageShareEnabled() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isContentShareIconDisabled() ? 1 : 0;
        stmt.bindLong(13, _tmp_4);
        final String _tmp_5;
        _tmp_5 = IssueDaoImpl.this.converter.convertToString(value.getTags());
        if (_tmp_5 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = IssueDaoImpl.this.converter.convertToString(value.getCategories());
        if (_tmp_6 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_6);
        }
        stmt.bindString(16, value.getPublicationId());
        if (value.getProductId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getProductId());
        }
        stmt.bindString(18, value.getDisplayDescription());
        stmt.bindString(19, value.getDisplayName());
        stmt.bindString(20, value.getThumbnailUrl());
      }
    };
    this.__deletionAdapterOfIssue = new EntityDeletionOrUpdateAdapter<Issue>(__db) {
      @Override
      protected String createQuery() {
        // Only the id is bound; other fields of the passed Issue play no part in the delete.
        return "DELETE FROM `issues` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Issue value) {
        stmt.bindString(1, value.getId());
      }
    };
    this.__updateAdapterOfIssue = new EntityDeletionOrUpdateAdapter<Issue>(__db) {
      @Override
      protected String createQuery() {
        // Twenty-one parameters: the twenty SET values in insert order, then the id again for the
        // WHERE clause.
        return "UPDATE OR " + "ABORT" + " `issues` SET `id` = ?,`external_id` = ?,`alias` = ?,`sort_index` = ?,`version` = ?,`coming_soon` = ?,`content_length` = ?,`publication_date` = ?,`number_of_pages` = ?,`paid` = ?,`locked` = ?,`forceContentPageShareEnabled` = ?,`content_share_icon_disabled` = ?,`tags` = ?,`categories` = ?,`publication_id` = ?,`product_id` = ?,`display_description` = ?,`display_name` = ?,`thumbnail_url` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Issue value) {
        // Parameters 1 to 20 mirror the insert binding.
        stmt.bindString(1, value.getId());
        if (value.getExternalId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getExternalId());
        }
        if (value.getAlias() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAlias());
        }
        stmt.bindLong(4, value.getSortIndex());
        stmt.bindLong(5, value.getVersion());
        final int _tmp;
        _tmp = value.isComingSoon() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getContentLength());
        stmt.bindLong(8, value.getPublicationDate());
        stmt.bindLong(9, value.getNumberOfPages());
        final int _tmp_1;
        _tmp_1 = value.isPaid() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isLocked() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isForceContentPageShareEnabled() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isContentShareIconDisabled() ? 1 : 0;
        stmt.bindLong(13, _tmp_4);
        final String _tmp_5;
        _tmp_5 = IssueDaoImpl.this.converter.convertToString(value.getTags());
        if (_tmp_5 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = IssueDaoImpl.this.converter.convertToString(value.getCategories());
        if (_tmp_6 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_6);
        }
        stmt.bindString(16, value.getPublicationId());
        if (value.getProductId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getProductId());
        }
        stmt.bindString(18, value.getDisplayDescription());
        stmt.bindString(19, value.getDisplayName());
        stmt.bindString(20, value.getThumbnailUrl());
        // The WHERE value is the Issue's own id, also written at parameter 1, so an update
        // rewrites the row in place and cannot change its id; an Issue whose id is not stored
        // updates nothing.
        stmt.bindString(21, value.getId());
      }
    };
  }

  /**
   * Reports no converter classes; the StringSetConverter used here is created directly as the
   * converter field instead.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Loads the Issue with the given id, or null when no row matches; if several rows matched, only
   * the first would be mapped.
   */
  @Override
  public Issue findById(final String issueId) {
    final String _sql = "SELECT * FROM issues where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A stored NULL id never equals the argument in SQL, so such a row is never found.
    _statement.bindString(_argIndex, issueId);
    // Guards against running this blocking query from inside a suspending Room transaction.
    db.assertNotSuspendingTransaction();
    // The false flag leaves the cursor uncopied and null passes no cancellation signal; the
    // finally block closes it.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column indexes are resolved by name once; a missing column throws here instead of mapping
      // wrong fields.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_id");
      final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
      final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfIsComingSoon = CursorUtil.getColumnIndexOrThrow(_cursor, "coming_soon");
      final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "content_length");
      final int _cursorIndexOfPublicationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publication_date");
      final int _cursorIndexOfNumberOfPages = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_pages");
      final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "paid");
      final int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
      final int _cursorIndexOfIsForceContentPageShareEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "forceContentPageShareEnabled");
      final int _cursorIndexOfIsContentShareIconDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "content_share_icon_disabled");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfPublicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "publication_id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfDisplayDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "display_description");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
      final Issue _result;
      // moveToFirst is false on an empty result, which leads to the null return below.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpExternalId;
        // Nullable text columns are tested with isNull so that SQL NULL becomes Java null.
        if (_cursor.isNull(_cursorIndexOfExternalId)) {
          _tmpExternalId = null;
        } else {
          _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
        }
        final String _tmpAlias;
        if (_cursor.isNull(_cursorIndexOfAlias)) {
          _tmpAlias = null;
        } else {
          _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
        }
        final int _tmpSortIndex;
        _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final boolean _tmpIsComingSoon;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsComingSoon);
        // Any nonzero stored value reads as true: 1 gives true, 0 gives false, and an unexpected 2
        // would also give true.
        _tmpIsComingSoon = _tmp != 0;
        final long _tmpContentLength;
        _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
        final long _tmpPublicationDate;
        _tmpPublicationDate = _cursor.getLong(_cursorIndexOfPublicationDate);
        final int _tmpNumberOfPages;
        _tmpNumberOfPages = _cursor.getInt(_cursorIndexOfNumberOfPages);
        final boolean _tmpIsPaid;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPaid);
        _tmpIsPaid = _tmp_1 != 0;
        final boolean _tmpIsLocked;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsLocked);
        _tmpIsLocked = _tmp_2 != 0;
        final boolean _tmpIsForceContentPageShareEnabled;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsForceContentPageShareEnabled);
        _tmpIsForceContentPageShareEnabled = _tmp_3 != 0;
        final boolean _tmpIsContentShareIconDisabled;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsContentShareIconDisabled);
        _tmpIsContentShareIconDisabled = _tmp_4 != 0;
        final Set<String> _tmpTags;
        final String _tmp_5;
        // A NULL tags column is handed to convertToSet as null; the set produced in that case
        // depends entirely on the converter.
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfTags);
        }
        _tmpTags = converter.convertToSet(_tmp_5);
        final Set<String> _tmpCategories;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCategories)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfCategories);
        }
        // Categories are rebuilt the same way from the categories column.
        _tmpCategories = converter.convertToSet(_tmp_6);
        final String _tmpPublicationId;
        // publication_id and the three display columns are read with getString and no isNull test,
        // matching how they were written without null checks.
        _tmpPublicationId = _cursor.getString(_cursorIndexOfPublicationId);
        final String _tmpProductId;
        if (_cursor.isNull(_cursorIndexOfProductId)) {
          _tmpProductId = null;
        } else {
          _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        }
        final String _tmpDisplayDescription;
        _tmpDisplayDescription = _cursor.getString(_cursorIndexOfDisplayDescription);
        final String _tmpDisplayName;
        _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        // The constructor takes productId last, after thumbnailUrl, although product_id sits
        // before display_description among the columns, so argument order and column order differ
        // here.
        _result = new Issue(_tmpId,_tmpExternalId,_tmpAlias,_tmpSortIndex,_tmpVersion,_tmpIsComingSoon,_tmpContentLength,_tmpPublicationDate,_tmpNumberOfPages,_tmpIsPaid,_tmpIsLocked,_tmpIsForceContentPageShareEnabled,_tmpIsContentShareIconDisabled,_tmpTags,_tmpCategories,_tmpPublicationId,_tmpDisplayDescription,_tmpDisplayName,_tmpThumbnailUrl,_tmpProductId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released even if mapping throws; a released statement
      // must not be reused.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Stores the Issue with INSERT OR IGNORE in a transaction and returns the new row id. When a row
   * with a clashing key exists, the stored Issue is left untouched and the id comes back as -1.
   */
  @Override
  public long insert(final Issue item) {
    // Guards against calling this blocking write from inside a suspending Room transaction.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      final long _result = __insertOrIgnoreAdapterOfIssue.insertAndReturnId(item);
      // Success is marked only after the insert returns; an exception skips it, and endTransaction
      // then rolls back.
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Overwrites every column of the row with the same id, inside a transaction. The affected-row
   * count from handle is dropped, so callers get no signal whether any row matched.
   */
  @Override
  public void update(final Issue existingItem) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __updateAdapterOfIssue.handle(existingItem);
      // Without this mark, endTransaction would roll the update back.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }
}
