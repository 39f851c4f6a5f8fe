/*
 * Stores and reads rows of the package_files table through Room, with each row identified in
 * writes by its bundleId and path together. The constructor prepares one adapter per write style,
 * each binding the same eight columns in a fixed order that has to match its own SQL text. It also
 * prepares a shared statement that changes only the state column. Reads select the files whose
 * bundle belongs to a given package id and version, either blocking on the caller's thread or
 * through a coroutine continuation, and map each row through the two converters. Each write shown
 * here runs inside a database transaction opened and closed on the calling thread.
 */
package app.content.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltalor.purple.android.content.FileState;
import com.raltalor.purple.android.content.manager.database.ChecksumType;
import com.raltalor.purple.android.content.manager.database.PackageFileRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room data access implementation for the {@code package_files} table.
 */
public final class PackageFileDao extends PackageFileRepository {

    /**
     * Turns FileState values into the text kept in the state column and back again; every binder
     * and row mapper in this class shares this one instance.
     */
    private final FileStateConverter fileStateConverter = new FileStateConverter();

    /**
     * Plays the same role for the checksumType column and ChecksumType values.
     */
    private final ChecksumTypeConverter checksumTypeConverter = new ChecksumTypeConverter();

    /**
     * Owns the connection, the transactions and the statement pools that every method here goes
     * through.
     */
    private final RoomDatabase database;

    /**
     * Plain insert: a row that breaks a constraint makes the statement fail and abort.
     */
    private final EntityInsertionAdapter<PackageFile> insertAbortAdapter;

    /**
     * Insert that removes any conflicting row first and then writes the new one in its place.
     */
    private final EntityInsertionAdapter<PackageFile> insertReplaceAdapter;

    /**
     * Insert that silently skips a conflicting row instead of failing; insertFile depends on this
     * to report a conflict as -1.
     */
    private final EntityInsertionAdapter<PackageFile> insertIgnoreAdapter;

    /**
     * Deletes the single row whose bundleId and path both match the entity.
     */
    private final EntityDeletionOrUpdateAdapter<PackageFile> deleteAdapter;

    /**
     * Rewrites all eight columns of the row whose bundleId and path match the entity.
     */
    private final EntityDeletionOrUpdateAdapter<PackageFile> updateAdapter;

    /**
     * Reusable one-column update for state, so changing a file's state needs no full entity.
     */
    private final SharedSQLiteStatement setStateStatement;

    /**
     * Type converter classes required by this DAO (none).
     */
    public static List<Class<?>> getRequiredConverters() {
        // Always the shared immutable empty list, so callers must not try to add to it.
        return Collections.emptyList();
    }

    /**
     * Only wires the adapters to this database. In every bind method the placeholder numbers
     * follow the column list in that adapter's createQuery text, so editing one without the other
     * binds values to the wrong columns.
     */
    public PackageFileDao(final RoomDatabase database) {
        this.database = database;
        this.insertAbortAdapter = new EntityInsertionAdapter<PackageFile>(database) {
            @Override
            protected String createQuery() {
                // Column order here fixes placeholder positions 1 to 8 used by bind below.
                return "INSERT OR ABORT INTO `package_files` (`bundleId`,`path`,`size`,`state`,"
                    + "`priority`,`metadataFile`,`checksum`,`checksumType`) VALUES (?,?,?,?,?,?,?,"
                    + "?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, PackageFile entity) {
                // Positions 1 to 8 are bundleId, path, size, state, priority, metadataFile,
                // checksum and checksumType, in the order of the column list above.
                stmt.bindString(1, entity.getBundleId());
                stmt.bindString(2, entity.getPath());
                stmt.bindLong(3, entity.getSize());
                final String _tmp = fileStateConverter.fromFileState(entity.getState());
                stmt.bindString(4, _tmp);
                stmt.bindLong(5, entity.getPriority());
                // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false,
                // and the readers below decode it from that.
                final int _tmp_1 = entity.isMetadataFile() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                // Checksum is the only column bound with an explicit null check; a missing
                // checksum is stored as SQL NULL rather than as text.
                if (entity.getChecksum() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.getChecksum());
                }
                // The checksum type is turned into text by its converter before binding, matching
                // how the readers decode it.
                final String _tmp_2 = checksumTypeConverter
                    .fromChecksumType(entity.getChecksumType());
                stmt.bindString(8, _tmp_2);
            }
        };
        this.insertReplaceAdapter = new EntityInsertionAdapter<PackageFile>(database) {
            @Override
            protected String createQuery() {
                // Same column list as the abort insert, so its bind method below must stay in step
                // with that one.
                return "INSERT OR REPLACE INTO `package_files` (`bundleId`,`path`,`size`,`state`,"
                    + "`priority`,`metadataFile`,`checksum`,`checksumType`) VALUES (?,?,?,?,?,?,"
                    + "?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, PackageFile entity) {
                stmt.bindString(1, entity.getBundleId());
                stmt.bindString(2, entity.getPath());
                stmt.bindLong(3, entity.getSize());
                final String _tmp = fileStateConverter.fromFileState(entity.getState());
                stmt.bindString(4, _tmp);
                stmt.bindLong(5, entity.getPriority());
                final int _tmp_1 = entity.isMetadataFile() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                if (entity.getChecksum() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.getChecksum());
                }
                final String _tmp_2 = checksumTypeConverter
                    .fromChecksumType(entity.getChecksumType());
                stmt.bindString(8, _tmp_2);
            }
        };
        this.insertIgnoreAdapter = new EntityInsertionAdapter<PackageFile>(database) {
            @Override
            protected String createQuery() {
                // Same column list again; only the conflict clause differs from the other two
                // inserts.
                return "INSERT OR IGNORE INTO `package_files` (`bundleId`,`path`,`size`,`state`,"
                    + "`priority`,`metadataFile`,`checksum`,`checksumType`) VALUES (?,?,?,?,?,?,"
                    + "?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, PackageFile entity) {
                stmt.bindString(1, entity.getBundleId());
                stmt.bindString(2, entity.getPath());
                stmt.bindLong(3, entity.getSize());
                final String _tmp = fileStateConverter.fromFileState(entity.getState());
                stmt.bindString(4, _tmp);
                stmt.bindLong(5, entity.getPriority());
                final int _tmp_1 = entity.isMetadataFile() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                if (entity.getChecksum() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.getChecksum());
                }
                final String _tmp_2 = checksumTypeConverter
                    .fromChecksumType(entity.getChecksumType());
                stmt.bindString(8, _tmp_2);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<PackageFile>(database) {
            @Override
            protected String createQuery() {
                // Both key columns must match, so the delete removes nothing when either the
                // bundle or the path differs.
                return "DELETE FROM `package_files` WHERE `bundleId` = ? AND `path` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, PackageFile entity) {
                // Only the key is bound, so the rest of the entity's fields have no effect on
                // which row is deleted.
                stmt.bindString(1, entity.getBundleId());
                stmt.bindString(2, entity.getPath());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PackageFile>(database) {
            @Override
            protected String createQuery() {
                // Positions 1 to 8 carry the new values and 9 to 10 select the row. Because both
                // come from the same entity, the key columns are rewritten with their own values,
                // so this cannot move a file to another bundle or path.
                return "UPDATE OR ABORT `package_files` SET `bundleId` = ?,`path` = ?,`size` = ?,"
                    + "`state` = ?,`priority` = ?,`metadataFile` = ?,`checksum` = ?,`checksumType"
                    + "` = ? WHERE `bundleId` = ? AND `path` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, PackageFile entity) {
                stmt.bindString(1, entity.getBundleId());
                stmt.bindString(2, entity.getPath());
                stmt.bindLong(3, entity.getSize());
                final String _tmp = fileStateConverter.fromFileState(entity.getState());
                stmt.bindString(4, _tmp);
                stmt.bindLong(5, entity.getPriority());
                final int _tmp_1 = entity.isMetadataFile() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                if (entity.getChecksum() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.getChecksum());
                }
                final String _tmp_2 = checksumTypeConverter
                    .fromChecksumType(entity.getChecksumType());
                stmt.bindString(8, _tmp_2);
                // The WHERE key is taken from the same entity as the new values, which is why the
                // key columns never change here.
                stmt.bindString(9, entity.getBundleId());
                stmt.bindString(10, entity.getPath());
            }
        };
        this.setStateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Three placeholders: the new state first, then bundleId and path for the row to
                // change; updateFileState binds them in exactly that order.
                final String _query = "UPDATE package_files SET state = ? WHERE bundleId = ? AND "
                    + "path = ?";
                return _query;
            }
        };
    }

    /**
     * Blocking read of every file in any bundle recorded for the given package id and version. For
     * example, packageId "maps" with version 3 returns the files of all bundles stored with that
     * pair, and an empty list when there are none.
     */
    @Override
    public List<PackageFile> getPackageFiles(final String packageId, final int version) {
        final String _sql =
            "SELECT * FROM package_files WHERE bundleId IN (SELECT id FROM package_bundles WHERE "
                + "packageId = ? AND packageVersion = ?)";
        // The 2 is the number of placeholders; the statement is borrowed from Room's pool and
        // handed back by release in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindString(_argIndex, packageId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, version);
        // Guards this blocking call against running inside a suspending Room transaction context.
        database.assertNotSuspendingTransaction();
        // No cursor copy and no cancellation signal, since the read runs to completion on the
        // caller's thread.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop, because SELECT *
            // leaves their order to the table definition.
            final int _cursorIndexOfBundleId = CursorUtil
                .getColumnIndexOrThrow(_cursor, "bundleId");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfMetadataFile =
                CursorUtil.getColumnIndexOrThrow(_cursor, "metadataFile");
            final int _cursorIndexOfChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
            final int _cursorIndexOfChecksumType =
                CursorUtil.getColumnIndexOrThrow(_cursor, "checksumType");
            // Sized to the row count so the list does not regrow while rows are added.
            final List<PackageFile> _result = new ArrayList<PackageFile>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PackageFile _item;
                final String _tmpBundleId;
                _tmpBundleId = _cursor.getString(_cursorIndexOfBundleId);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                final FileState _tmpState;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfState);
                // Stored text is turned back into a FileState by the same converter used for
                // writing.
                _tmpState = fileStateConverter.toFileState(_tmp);
                final int _tmpPriority;
                _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                final boolean _tmpMetadataFile;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfMetadataFile);
                // Any non-zero value reads as true, so a stored 1 or 2 gives true and only 0 gives
                // false.
                _tmpMetadataFile = _tmp_1 != 0;
                final String _tmpChecksum;
                // Mirrors the write side, so an absent checksum comes back as null.
                if (_cursor.isNull(_cursorIndexOfChecksum)) {
                    _tmpChecksum = null;
                } else {
                    _tmpChecksum = _cursor.getString(_cursorIndexOfChecksum);
                }
                final ChecksumType _tmpChecksumType;
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfChecksumType);
                _tmpChecksumType = checksumTypeConverter.toChecksumType(_tmp_2);
                // PackageFile takes bundleId, path, size, state, priority, metadataFile, checksum
                // and checksumType in that order.
                _item = new PackageFile(_tmpBundleId, _tmpPath, _tmpSize, _tmpState, _tmpPriority,
                    _tmpMetadataFile, _tmpChecksum, _tmpChecksumType);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both run even when mapping throws, so the cursor is closed and the pooled statement
            // returned on every path.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same query and mapping as getPackageFiles, run by Room's coroutine executor. The Object
     * return follows the Kotlin suspend convention: it is either the list itself or the suspension
     * marker, with the continuation receiving the list later.
     */
    @Override
    public Object getPackageFilesAsync(final String packageId, final int version,
                                       final Continuation<? super List<PackageFile>> continuation) {
        // Must stay identical to the query in getPackageFiles so the blocking and suspending reads
        // return the same rows.
        final String _sql =
            "SELECT * FROM package_files WHERE bundleId IN (SELECT id FROM package_bundles WHERE "
                + "packageId = ? AND packageVersion = ?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindString(_argIndex, packageId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, version);
        // Lets cancelling the coroutine interrupt a query that is already running.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // The false means no transaction is opened around this read.
        return CoroutinesRoom.execute(database, false, _cancellationSignal,
            new Callable<List<PackageFile>>() {
                @Override
                public List<PackageFile> call() throws Exception {
                    // The query runs only when the callable does, so all binding has to be
                    // finished before execute is called.
                    final Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
                    try {
                        final int _cursorIndexOfBundleId = CursorUtil
                            .getColumnIndexOrThrow(_cursor, "bundleId");
                        final int _cursorIndexOfPath = CursorUtil
                            .getColumnIndexOrThrow(_cursor, "path");
                        final int _cursorIndexOfSize = CursorUtil
                            .getColumnIndexOrThrow(_cursor, "size");
                        final int _cursorIndexOfState = CursorUtil
                            .getColumnIndexOrThrow(_cursor, "state");
                        final int _cursorIndexOfPriority = CursorUtil
                            .getColumnIndexOrThrow(_cursor, "priority");
                        final int _cursorIndexOfMetadataFile = CursorUtil
                            .getColumnIndexOrThrow(_cursor, "metadataFile");
                        final int _cursorIndexOfChecksum = CursorUtil
                            .getColumnIndexOrThrow(_cursor, "checksum");
                        final int _cursorIndexOfChecksumType = CursorUtil
                            .getColumnIndexOrThrow(_cursor, "checksumType");
                        final List<PackageFile> _result = new ArrayList<PackageFile>(_cursor
                            .getCount());
                        while (_cursor.moveToNext()) {
                            final PackageFile _item;
                            final String _tmpBundleId;
                            _tmpBundleId = _cursor.getString(_cursorIndexOfBundleId);
                            final String _tmpPath;
                            _tmpPath = _cursor.getString(_cursorIndexOfPath);
                            final long _tmpSize;
                            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                            final FileState _tmpState;
                            final String _tmp;
                            _tmp = _cursor.getString(_cursorIndexOfState);
                            _tmpState = fileStateConverter.toFileState(_tmp);
                            final int _tmpPriority;
                            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                            final boolean _tmpMetadataFile;
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfMetadataFile);
                            _tmpMetadataFile = _tmp_1 != 0;
                            final String _tmpChecksum;
                            if (_cursor.isNull(_cursorIndexOfChecksum)) {
                                _tmpChecksum = null;
                            } else {
                                _tmpChecksum = _cursor.getString(_cursorIndexOfChecksum);
                            }
                            final ChecksumType _tmpChecksumType;
                            final String _tmp_2;
                            _tmp_2 = _cursor.getString(_cursorIndexOfChecksumType);
                            _tmpChecksumType = checksumTypeConverter.toChecksumType(_tmp_2);
                            _item = new PackageFile(_tmpBundleId, _tmpPath, _tmpSize, _tmpState,
                                _tmpPriority, _tmpMetadataFile, _tmpChecksum, _tmpChecksumType);
                            _result.add(_item);
                        }
                        return _result;
                    } finally {
                        _cursor.close();
                        // Released inside the callable, after the rows are read, because the
                        // statement is needed until then.
                        _statement.release();
                    }
                }
            }, continuation);
    }

    /**
     * Suspending read with the same package and version filter as getPackageFilesAsync, but
     * producing PackageFileInfo rows.
     */
    @Override
    public Object getPackageFileInfos(final String packageId, final int version,
                                      final Continuation<? super List<PackageFileInfo>> continuation) {
        // The newlines and indentation are part of the SQL text; SQLite treats them as whitespace.
        final String _sql = "\n"
            + "        SELECT pf.* FROM package_files AS pf\n"
            + "        WHERE pf.bundleId IN (\n"
            + "            SELECT id\n"
            + "            FROM package_bundles\n"
            + "            WHERE packageId = ? AND packageVersion = ?\n"
            + "        )\n"
            + "        ";
        // Two placeholders, bound in order of appearance: packageId as text, then version as a
        // number.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindString(_argIndex, packageId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, version);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal,
            new Callable<List<PackageFileInfo>>() {
                @Override
                public List<PackageFileInfo> call() throws Exception {
                    final Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
                    try {
                        final int _cursorIndexOfBundleId = CursorUtil
                            .getColumnIndexOrThrow(_cursor, "bundleId");
                        final int _cursorIndexOfPath = CursorUtil
                            .getColumnIndexOrThrow(_cursor, "path");
                        final int _cursorIndexOfSize = CursorUtil
                            .getColumnIndexOrThrow(_cursor, "size");
                        final int _cursorIndexOfState = CursorUtil
                            .getColumnIndexOrThrow(_cursor, "state");
                        final int _cursorIndexOfPriority = CursorUtil
                            .getColumnIndexOrThrow(_cursor, "priority");
                        final int _cursorIndexOfMetadataFile = CursorUtil
                            .getColumnIndexOrThrow(_cursor, "metadataFile");
                        final int _cursorIndexOfChecksum = CursorUtil
                            .getColumnIndexOrThrow(_cursor, "checksum");
                        final int _cursorIndexOfChecksumType = CursorUtil
                            .getColumnIndexOrThrow(_cursor, "checksumType");
                        final List<PackageFileInfo> _result = new ArrayList<PackageFileInfo>(_cursor
                            .getCount());
                        while (_cursor.moveToNext()) {
                            final PackageFileInfo _item;
                            final String _tmpBundleId;
                            _tmpBundleId = _cursor.getString(_cursorIndexOfBundleId);
                            final String _tmpPath;
                            _tmpPath = _cursor.getString(_cursorIndexOfPath);
                            final long _tmpSize;
                            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                            final FileState _tmpState;
                            final String _tmp;
                            _tmp = _cursor.getString(_cursorIndexOfState);
                            _tmpState = fileStateConverter.toFileState(_tmp);
                            final int _tmpPriority;
                            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                            final boolean _tmpMetadataFile;
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfMetadataFile);
                            _tmpMetadataFile = _tmp_1 != 0;
                            final String _tmpChecksum;
                            if (_cursor.isNull(_cursorIndexOfChecksum)) {
                                _tmpChecksum = null;
                            } else {
                                _tmpChecksum = _cursor.getString(_cursorIndexOfChecksum);
                            }
                            final ChecksumType _tmpChecksumType;
                            final String _tmp_2;
                            _tmp_2 = _cursor.getString(_cursorIndexOfChecksumType);
                            _tmpChecksumType = checksumTypeConverter.toChecksumType(_tmp_2);
                            // PackageFileInfo takes its arguments in a different order from
                            // PackageFile: priority, checksum and checksumType come before state
                            // and metadataFile.
                            _item = new PackageFileInfo(_tmpBundleId, _tmpPath, _tmpSize,
                                _tmpPriority, _tmpChecksum, _tmpChecksumType, _tmpState,
                                _tmpMetadataFile);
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
     * Blocking read of the files in the given package version whose path matches a LIKE pattern.
     */
    @Override
    public List<PackageFileInfo> getPackageFilesByPath(final String packageId, final int version,
                                                       final String path) {
        // The path is bound as the LIKE pattern with no escaping, so the caller picks the
        // wildcards. For example, "textures/%" matches every path starting with textures/, and any
        // % or _ inside a plain path also acts as a wildcard. SQLite's LIKE ignores case for ASCII
        // letters by default.
        final String _sql = "\n"
            + "        SELECT pf.* FROM package_files AS pf\n"
            + "        WHERE pf.bundleId IN (\n"
            + "            SELECT id\n"
            + "            FROM package_bundles\n"
            + "            WHERE packageId = ? AND packageVersion = ?\n"
            + "        )\n"
            + "        AND pf.path LIKE ?\n"
            + "        ";
        // Three placeholders, bound in order: packageId, version, then the path pattern.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindString(_argIndex, packageId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, version);
        _argIndex = 3;
        _statement.bindString(_argIndex, path);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfBundleId = CursorUtil
                .getColumnIndexOrThrow(_cursor, "bundleId");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfMetadataFile =
                CursorUtil.getColumnIndexOrThrow(_cursor, "metadataFile");
            final int _cursorIndexOfChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
            final int _cursorIndexOfChecksumType =
                CursorUtil.getColumnIndexOrThrow(_cursor, "checksumType");
            final List<PackageFileInfo> _result = new ArrayList<PackageFileInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PackageFileInfo _item;
                final String _tmpBundleId;
                _tmpBundleId = _cursor.getString(_cursorIndexOfBundleId);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                final FileState _tmpState;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfState);
                _tmpState = fileStateConverter.toFileState(_tmp);
                final int _tmpPriority;
                _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                final boolean _tmpMetadataFile;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfMetadataFile);
                _tmpMetadataFile = _tmp_1 != 0;
                final String _tmpChecksum;
                if (_cursor.isNull(_cursorIndexOfChecksum)) {
                    _tmpChecksum = null;
                } else {
                    _tmpChecksum = _cursor.getString(_cursorIndexOfChecksum);
                }
                final ChecksumType _tmpChecksumType;
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfChecksumType);
                _tmpChecksumType = checksumTypeConverter.toChecksumType(_tmp_2);
                // Same argument order as in getPackageFileInfos.
                _item = new PackageFileInfo(_tmpBundleId, _tmpPath, _tmpSize, _tmpPriority,
                    _tmpChecksum, _tmpChecksumType, _tmpState, _tmpMetadataFile);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Runs the inherited replaceFile inside one transaction so all its steps commit together. If
     * it throws, setTransactionSuccessful is skipped and endTransaction rolls everything back.
     */
    @Override
    public void replaceFile(final PackageFile file) {
        database.beginTransaction();
        try {
            super.replaceFile(file);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Changes only the state column of the row matching bundleId and path; when no row matches,
     * nothing changes and no error is raised.
     */
    @Override
    public void updateFileState(final String bundleId, final String path, final FileState state) {
        database.assertNotSuspendingTransaction();
        // Borrowed shared statement; the outer finally releases it, so later calls can reuse it
        // even when the transaction fails.
        final SupportSQLiteStatement _stmt = setStateStatement.acquire();
        int _argIndex = 1;
        final String _tmp = fileStateConverter.fromFileState(state);
        _stmt.bindString(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindString(_argIndex, bundleId);
        _argIndex = 3;
        _stmt.bindString(_argIndex, path);
        try {
            database.beginTransaction();
            try {
                // The count of changed rows is dropped, so callers cannot tell whether the file
                // existed.
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            setStateStatement.release(_stmt);
        }
    }

    /**
     * Inserts through the ignore adapter and returns the new row id, or -1 when a conflicting row
     * already exists and nothing was written.
     */
    @Override
    public long insertFile(PackageFile file) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long _result = insertIgnoreAdapter.insertAndReturnId(file);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateFile(PackageFile file) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Runs the UPDATE OR ABORT statement for the entity's bundleId and path; the
            // affected-row count is not returned, and a missing row is not treated as an error.
            updateAdapter.handle(file);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
