/*
 * Reads and writes rows of the storages table through Room; each row holds an id, a path and a
 * type. The constructor prepares one adapter per write style, each binding id, path and type in
 * that order with the type turned into text by the converter. Update and delete find their row by
 * id. The two reads run on Room's coroutine executor and hand results to a continuation, while the
 * writes block on the calling thread inside a transaction.
 */
package app.content.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltalor.purple.android.content.manager.database.Storage;
import com.raltalor.purple.android.content.manager.database.StorageRepository;
import com.raltalor.purple.android.content.manager.database.StorageType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room data access implementation for the {@code storages} table.
 */
public final class StorageDao extends StorageRepository {

    /**
     * Converts StorageType values to and from the text kept in the type column, for both binding
     * and reading.
     */
    private final StorageTypeConverter storageTypeConverter = new StorageTypeConverter();

    /**
     * Owns the connection, the transactions and the statement pools used by every method here.
     */
    private final RoomDatabase database;

    /**
     * Plain insert that fails when the row breaks a constraint.
     */
    private final EntityInsertionAdapter<Storage> insertAbortAdapter;

    /**
     * Insert that removes any conflicting row before writing the new one.
     */
    private final EntityInsertionAdapter<Storage> insertReplaceAdapter;

    /**
     * Insert that skips a conflicting row; insertStorage relies on this to report a conflict as
     * -1.
     */
    private final EntityInsertionAdapter<Storage> insertIgnoreAdapter;

    /**
     * Deletes the row whose id matches the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter<Storage> deleteAdapter;

    /**
     * Rewrites path and type of the row with the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter<Storage> updateAdapter;

    /**
     * Type converter classes required by this DAO (none).
     */
    public static List<Class<?>> getRequiredConverters() {
        // Always the shared immutable empty list.
        return Collections.emptyList();
    }

    /**
     * In every bind method the placeholder positions follow that adapter's createQuery column
     * list, so the two must be changed together.
     */
    public StorageDao(final RoomDatabase database) {
        this.database = database;
        this.insertAbortAdapter = new EntityInsertionAdapter<Storage>(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `storages` (`id`,`path`,`type`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Storage entity) {
                stmt.bindString(1, entity.getId());
                stmt.bindString(2, entity.getPath());
                final String _tmp = storageTypeConverter.fromStorageType(entity.getType());
                stmt.bindString(3, _tmp);
            }
        };
        this.insertReplaceAdapter = new EntityInsertionAdapter<Storage>(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `storages` (`id`,`path`,`type`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Storage entity) {
                stmt.bindString(1, entity.getId());
                stmt.bindString(2, entity.getPath());
                final String _tmp = storageTypeConverter.fromStorageType(entity.getType());
                stmt.bindString(3, _tmp);
            }
        };
        this.insertIgnoreAdapter = new EntityInsertionAdapter<Storage>(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `storages` (`id`,`path`,`type`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Storage entity) {
                stmt.bindString(1, entity.getId());
                stmt.bindString(2, entity.getPath());
                final String _tmp = storageTypeConverter.fromStorageType(entity.getType());
                stmt.bindString(3, _tmp);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Storage>(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `storages` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Storage entity) {
                stmt.bindString(1, entity.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Storage>(database) {
            @Override
            protected String createQuery() {
                // The id appears twice: position 1 sets it and position 4 selects the row, both
                // from the same entity, so the id is rewritten with itself and only path and type
                // really change.
                return
                    "UPDATE OR ABORT `storages` SET `id` = ?,`path` = ?,`type` = ? " +
                        "WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Storage entity) {
                stmt.bindString(1, entity.getId());
                stmt.bindString(2, entity.getPath());
                final String _tmp = storageTypeConverter.fromStorageType(entity.getType());
                stmt.bindString(3, _tmp);
                stmt.bindString(4, entity.getId());
            }
        };
    }

    @Override
    public Object getAllStorages(final Continuation<? super List<Storage>> continuation) {
        // Columns are aliased in a fixed order so the loop can read them by position without name
        // lookups; reordering this list changes what each position holds.
        final String _sql =
            "SELECT `storages`.`id` AS `id`, `storages`.`path` AS `path`, `storages`.`type` AS "
                + "`type` FROM storages";
        // Zero placeholders, since this query takes no arguments.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal,
            new Callable<List<Storage>>() {
                @Override
                public List<Storage> call() throws Exception {
                    final Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
                    try {
                        final List<Storage> _result = new ArrayList<Storage>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final Storage _item;
                            final String _tmpId;
                            // Position 0 is id, 1 is path and 2 is type, as listed in the SELECT.
                            _tmpId = _cursor.getString(0);
                            final String _tmpPath;
                            _tmpPath = _cursor.getString(1);
                            final StorageType _tmpType;
                            final String _tmp;
                            _tmp = _cursor.getString(2);
                            _tmpType = storageTypeConverter.toStorageType(_tmp);
                            _item = new Storage(_tmpId, _tmpPath, _tmpType);
                            _result.add(_item);
                        }
                        return _result;
                    } finally {
                        _cursor.close();
                        _statement.release();
                    }
                }
            }, continuation);
    }

    /**
     * Suspending lookup by id that resumes with the matching storage, or with null when no row has
     * that id.
     */
    @Override
    public Object getStorageById(final String id, final Continuation<? super Storage> continuation) {
        final String _sql = "SELECT * FROM storages WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, id);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal,
            new Callable<Storage>() {
                @Override
                public Storage call() throws Exception {
                    final Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
                    try {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfPath =
                            CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                        final int _cursorIndexOfType =
                            CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                        final Storage _result;
                        // Only the first row is read; any further rows are ignored.
                        if (_cursor.moveToFirst()) {
                            final String _tmpId;
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                            final String _tmpPath;
                            _tmpPath = _cursor.getString(_cursorIndexOfPath);
                            final StorageType _tmpType;
                            final String _tmp;
                            _tmp = _cursor.getString(_cursorIndexOfType);
                            _tmpType = storageTypeConverter.toStorageType(_tmp);
                            _result = new Storage(_tmpId, _tmpPath, _tmpType);
                        } else {
                            // A missing id gives null rather than an exception, so callers must
                            // handle null.
                            _result = null;
                        }
                        return _result;
                    } finally {
                        _cursor.close();
                        _statement.release();
                    }
                }
            }, continuation);
    }

    /**
     * Runs the inherited replaceStorage inside one transaction; if it throws, the success flag is
     * never set and endTransaction rolls back its writes.
     */
    @Override
    public void replaceStorage(final Storage storage) {
        database.beginTransaction();
        try {
            super.replaceStorage(storage);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the new row id, or -1 when a conflicting row exists and the ignore clause skipped
     * the insert.
     */
    @Override
    public long insertStorage(Storage storage) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long _result = insertIgnoreAdapter.insertAndReturnId(storage);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Updates the row with the storage's id; a missing row changes nothing and raises no error.
     */
    @Override
    public void updateStorage(Storage storage) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handle(storage);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
