/*
 * Stores one table-of-contents settings row per publication id in toc_settings. On write, the
 * adapters built in the constructor turn the boolean flag into 0 or 1 and the style into a string
 * using a StyleConverter owned by this class. findSettings reverses both conversions when it
 * builds a TocSettings from the cursor. Insert and update each run in a transaction of their own
 * on the shared database, while the lookup reads without opening one.
 */
package app.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;
import app.entity.TocSettings;

import com.raltalor.purple.android.kiosk.purple.model.StyleConverter;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TocSettingsDaoImpl extends TocSettingsDao {
  private final androidx.room.RoomDatabase database;

  private final androidx.room.EntityInsertionAdapter<TocSettings> insertSettingsAdapter;

  private final androidx.room.EntityInsertionAdapter<TocSettings> insertOrReplaceSettingsAdapter;

  private final androidx.room.EntityInsertionAdapter<TocSettings> insertOrIgnoreSettingsAdapter;

  private final androidx.room.EntityDeletionOrUpdateAdapter<TocSettings> deleteSettingsAdapter;

  private final androidx.room.EntityDeletionOrUpdateAdapter<TocSettings> updateSettingsAdapter;

  // One converter is shared by every adapter and by findSettings. The string that serialize writes
  // must therefore be one that deserialize can read back.
  private final StyleConverter __styleConverter = new StyleConverter();

  public TocSettingsDaoImpl(@NonNull final RoomDatabase database) {
    this.database = database;
    this.insertSettingsAdapter = new androidx.room.EntityInsertionAdapter<TocSettings>(database) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `toc_settings` (`publication_id`,`page_labels_enabled`,`style`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TocSettings entity) {
        // The publication id is the first column and also the value that the delete and update
        // statements match on.
        statement.bindString(1, entity.getPublicationId());
        // SQLite has no boolean type, so the flag is stored as an integer: true becomes 1 and
        // false becomes 0.
        final int _tmp = entity.isPageLabelsEnabled() ? 1 : 0;
        statement.bindLong(2, _tmp);
        // If the converter returns null, the column is stored as SQL NULL. findSettings throws if
        // deserialize later turns the stored value into null.
        final String _tmp_1 = __styleConverter.serialize(entity.getStyle());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
      }
    };
    this.insertOrReplaceSettingsAdapter = new androidx.room.EntityInsertionAdapter<TocSettings>(database) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `toc_settings` (`publication_id`,`page_labels_enabled`,`style`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TocSettings entity) {
        statement.bindString(1, entity.getPublicationId());
        final int _tmp = entity.isPageLabelsEnabled() ? 1 : 0;
        statement.bindLong(2, _tmp);
        final String _tmp_1 = __styleConverter.serialize(entity.getStyle());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
      }
    };
    this.insertOrIgnoreSettingsAdapter = new androidx.room.EntityInsertionAdapter<TocSettings>(database) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `toc_settings` (`publication_id`,`page_labels_enabled`,`style`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TocSettings entity) {
        statement.bindString(1, entity.getPublicationId());
        final int _tmp = entity.isPageLabelsEnabled() ? 1 : 0;
        statement.bindLong(2, _tmp);
        final String _tmp_1 = __styleConverter.serialize(entity.getStyle());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
      }
    };
    this.deleteSettingsAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<TocSettings>(database) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `toc_settings` WHERE `publication_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TocSettings entity) {
        statement.bindString(1, entity.getPublicationId());
      }
    };
    this.updateSettingsAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<TocSettings>(database) {
      @Override
      @NonNull
      protected String createQuery() {
        // The publication id appears in both SET and WHERE. The row is located by the entity's own
        // id, and that key is written back unchanged.
        return "UPDATE OR ABORT `toc_settings` SET `publication_id` = ?,`page_labels_enabled` = ?,`style` = ? WHERE `publication_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TocSettings entity) {
        statement.bindString(1, entity.getPublicationId());
        final int _tmp = entity.isPageLabelsEnabled() ? 1 : 0;
        statement.bindLong(2, _tmp);
        final String _tmp_1 = __styleConverter.serialize(entity.getStyle());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
        // This binds the WHERE placeholder. It has to carry the same value as position 1 for the
        // intended row to be matched.
        statement.bindString(4, entity.getPublicationId());
      }
    };
  }

  // The list is empty because the style converter is constructed directly by this class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  @Nullable
  public TocSettings findSettings(@NonNull final String publicationId) {
    // LIMIT 1 stops the read after one row even if several rows match.
    final String _sql = "SELECT * FROM toc_settings WHERE publication_id = ? LIMIT 1";
    // Takes a pooled query object sized for one argument. It is returned by release() in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, publicationId);
    this.database.assertNotSuspendingTransaction();
    // false means the database cursor is returned directly instead of a copied one. null means
    // there is no cancellation signal.
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any reading. A missing column throws
      // IllegalArgumentException instead of producing misread data.
      final int _cursorIndexOfPublicationId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "publication_id");
      final int _cursorIndexOfPageLabelsEnabled = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "page_labels_enabled");
      final int _cursorIndexOfStyle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "style");
      final TocSettings _result;
      // If no row matched, moveToFirst returns false and the method returns null.
      if (_cursor.moveToFirst()) {
        final String _tmpPublicationId;
        _tmpPublicationId = _cursor.getString(_cursorIndexOfPublicationId);
        final boolean _tmpPageLabelsEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPageLabelsEnabled);
        // Any non-zero stored value reads as true: 1 and 2 both give true, and 0 gives false.
        _tmpPageLabelsEnabled = _tmp != 0;
        final TocStyle _tmpStyle;
        final String _tmp_1;
        // A NULL style column reaches the converter as a null string instead of being read with
        // getString.
        if (_cursor.isNull(_cursorIndexOfStyle)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfStyle);
        }
        final TocStyle _tmp_2 = this.__styleConverter.deserialize(_tmp_1);
        // A TocSettings needs a style. A row whose style cannot be turned into an object throws
        // here rather than producing settings without a style.
        if (_tmp_2 == null) {
          throw new IllegalStateException("Expected NON-NULL 'com.raltalor.purple.android.kiosk.purple.model.TocStyle', but it was NULL.");
        } else {
          _tmpStyle = _tmp_2;
        }
        _result = new TocSettings(_tmpPublicationId,_tmpPageLabelsEnabled,_tmpStyle);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both calls run whether the read succeeded or threw, so neither the cursor nor the pooled
      // query is left open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insertSettings(@NonNull final TocSettings settings) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Returns the new row id, or -1 when a conflict made the IGNORE clause skip the row. For
      // example, if a row with the same publication id already exists, it is kept as it was, and
      // only updateSettings can change it.
      long _result =this.insertOrIgnoreSettingsAdapter.insertAndReturnId(settings);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void updateSettings(@NonNull final TocSettings settings) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // If no row is stored for this publication, the update matches zero rows and reports
      // nothing, so no row is created.
      this.updateSettingsAdapter.handle(settings);
      // This line is reached only if handle did not throw. An ABORT conflict is therefore rolled
      // back in the finally block.
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
