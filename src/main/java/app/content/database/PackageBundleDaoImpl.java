/*
 * Maps PackageBundle objects to rows of the package_bundles table through Room. The constructor
 * prepares statement adapters for insert, update and delete, each with its own conflict rule. The
 * insert adapters and the update adapter bind the six columns in one fixed order. Write methods
 * run an adapter inside a transaction that commits only once setTransactionSuccessful has been
 * reached. Read methods bind their arguments, resolve column positions by name, and rebuild
 * PackageBundle objects from the cursor rows, all over the one RoomDatabase given to the
 * constructor.
 */
package app.content.database;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltalor.purple.android.content.manager.database.PackageBundle;
import com.raltalor.purple.android.content.manager.database.PackageBundleDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class PackageBundleDaoImpl extends PackageBundleDao {
  private final RoomDatabase __db;

  /**
   * Insert whose OR ABORT clause makes a duplicate id fail the statement; insertBundleSuspend
   * writes through it.
   */
  private final EntityInsertionAdapter<PackageBundle> __insertionAdapterOfPackageBundle;

  /**
   * Insert that replaces any existing row with the same id.
   */
  private final EntityInsertionAdapter<PackageBundle> __insertionAdapterOfPackageBundle_1;

  /**
   * Insert that skips a row whose id already exists instead of failing; insertBundleAndGetId
   * writes through it.
   */
  private final EntityInsertionAdapter<PackageBundle> __insertionAdapterOfPackageBundle_2;

  /**
   * Deletes by id only, so bind fills just the single WHERE parameter.
   */
  private final EntityDeletionOrUpdateAdapter<PackageBundle> __deletionAdapterOfPackageBundle;

  /**
   * Rewrites every column of the row matched by id, and fails the statement on a constraint
   * conflict.
   */
  private final EntityDeletionOrUpdateAdapter<PackageBundle> __updateAdapterOfPackageBundle;

  public PackageBundleDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPackageBundle = new EntityInsertionAdapter<PackageBundle>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final PackageBundle entity) {
        // Parameter indexes 1 to 6 follow the column list in createQuery. id, fileName and
        // packageId are bound without a null check, so they must be non-null.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getFileName());
        statement.bindLong(3, entity.getSize());
        statement.bindString(4, entity.getPackageId());
        statement.bindLong(5, entity.getPackageVersion());
        // url is the only nullable column, so a null value is bound as SQL NULL rather than passed
        // to bindString.
        if (entity.getUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getUrl());
        }
      }

      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `package_bundles` (`id`,`fileName`,`size`,`packageId`,`packageVersion`,`url`) VALUES (?,?,?,?,?,?)";
      }
    };
    this.__insertionAdapterOfPackageBundle_1 = new EntityInsertionAdapter<PackageBundle>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final PackageBundle entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getFileName());
        statement.bindLong(3, entity.getSize());
        statement.bindString(4, entity.getPackageId());
        statement.bindLong(5, entity.getPackageVersion());
        if (entity.getUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getUrl());
        }
      }

      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `package_bundles` (`id`,`fileName`,`size`,`packageId`,`packageVersion`,`url`) VALUES (?,?,?,?,?,?)";
      }
    };
    this.__insertionAdapterOfPackageBundle_2 = new EntityInsertionAdapter<PackageBundle>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final PackageBundle entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getFileName());
        statement.bindLong(3, entity.getSize());
        statement.bindString(4, entity.getPackageId());
        statement.bindLong(5, entity.getPackageVersion());
        if (entity.getUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getUrl());
        }
      }

      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `package_bundles` (`id`,`fileName`,`size`,`packageId`,`packageVersion`,`url`) VALUES (?,?,?,?,?,?)";
      }
    };
    this.__deletionAdapterOfPackageBundle = new EntityDeletionOrUpdateAdapter<PackageBundle>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final PackageBundle entity) {
        statement.bindString(1, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `package_bundles` WHERE `id` = ?";
      }
    };
    this.__updateAdapterOfPackageBundle = new EntityDeletionOrUpdateAdapter<PackageBundle>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final PackageBundle entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getFileName());
        statement.bindLong(3, entity.getSize());
        statement.bindString(4, entity.getPackageId());
        statement.bindLong(5, entity.getPackageVersion());
        if (entity.getUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getUrl());
        }
        // The seventh parameter fills the WHERE clause. The same id also fills the SET list, so
        // the key is rewritten with its own value.
        statement.bindString(7, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `package_bundles` SET `id` = ?,`fileName` = ?,`size` = ?,`packageId` = ?,`packageVersion` = ?,`url` = ? WHERE `id` = ?";
      }
    };
  }

  /**
   * Every column maps to a String, long or int, so no type converters are needed and the list is
   * empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insertBundleSuspend(final PackageBundle bundle, final Continuation<? super Unit> $completion) {
    // CoroutinesRoom.execute suspends the caller while the callable runs as a Room transaction.
    // The explicit begin and end pair still rolls back a failed insert, because endTransaction
    // without setTransactionSuccessful discards the work.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // A duplicate id makes this throw under OR ABORT, which skips setTransactionSuccessful,
          // so nothing is committed.
          __insertionAdapterOfPackageBundle.insert(bundle);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public List<PackageBundle> getBundlesByPackage(final String packageId, final int packageVersion) {
    final String _sql = "SELECT * FROM package_bundles WHERE packageId = ? AND packageVersion = ?";
    // The query object comes from a shared pool, sized here for two arguments. It must be released
    // in the finally block after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, packageId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, packageVersion);
    // Throws when called from inside a suspending Room transaction, where this blocking read must
    // not run.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Positions are looked up by name once, so the column order of SELECT * does not matter. A
      // missing column throws instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
      final int _cursorIndexOfPackageVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "packageVersion");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      // Sized from the row count; no matching rows yields an empty list, never null.
      final List<PackageBundle> _result = new ArrayList<PackageBundle>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PackageBundle _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final String _tmpPackageId;
        _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
        final int _tmpPackageVersion;
        _tmpPackageVersion = _cursor.getInt(_cursorIndexOfPackageVersion);
        final String _tmpUrl;
        // Only url is checked for NULL; the other columns are read directly into non-null fields.
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _item = new PackageBundle(_tmpId,_tmpFileName,_tmpSize,_tmpPackageId,_tmpPackageVersion,_tmpUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PackageBundle getBundleById(final String id) {
    // id is the key, so at most one row is expected, and moveToFirst reads only the first.
    final String _sql = "SELECT * FROM package_bundles where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
      final int _cursorIndexOfPackageVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "packageVersion");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final PackageBundle _result;
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final String _tmpPackageId;
        _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
        final int _tmpPackageVersion;
        _tmpPackageVersion = _cursor.getInt(_cursorIndexOfPackageVersion);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _result = new PackageBundle(_tmpId,_tmpFileName,_tmpSize,_tmpPackageId,_tmpPackageVersion,_tmpUrl);
      } else {
        // An id with no row gives null rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertBundle(final PackageBundle bundle) {
    // Wraps the superclass insertBundle so that every write it makes commits together, or none of
    // them do if it throws.
    __db.beginTransaction();
    try {
      super.insertBundle(bundle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertBundleAndGetId(final PackageBundle bundle) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new rowid, or -1 when OR IGNORE skipped the row because its id already exists.
      final long _result = __insertionAdapterOfPackageBundle_2.insertAndReturnId(bundle);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateBundle(final PackageBundle bundle) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of changed rows, which is dropped here. An id with no row
      // updates nothing and raises no error.
      __updateAdapterOfPackageBundle.handle(bundle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
