/*
 * Stores one download record per content package version in the Room-managed SQLite table
 * package_downloads and lets the download manager read, observe and change those records. The
 * constructor builds the prepared statements and entity adapters once. Each write method borrows a
 * shared statement, binds its arguments, runs it inside a database transaction and hands the
 * statement back. Suspending methods pass their work to CoroutinesRoom as Callables, while
 * blocking methods first assert that they are not inside a suspending transaction. Download states
 * and failure causes are stored as text through two converter instances, and the binding code and
 * all three read paths use them.
 */
package app.content.database;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltalor.purple.android.content.DownloadState;
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause;
import com.raltalor.purple.android.content.manager.database.PackageDownloadDaoBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Implements the abstract contract of PackageDownloadDaoBase on one RoomDatabase. All statements
 * below are compiled against the database passed to the constructor, so an instance must not be
 * shared across databases.
 */
public final class PackageDownloadDao extends PackageDownloadDaoBase {

    /**
     * Every statement, cursor query and transaction in this class runs against this database.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter<PackageDownload> insertAbortAdapter;

    private final EntityInsertionAdapter<PackageDownload> insertReplaceAdapter;

    /**
     * insertDownload uses this adapter. With OR IGNORE, an insert that would break a uniqueness
     * constraint is skipped silently instead of raising an error.
     */
    private final EntityInsertionAdapter<PackageDownload> insertIgnoreAdapter;

    private final EntityDeletionOrUpdateAdapter<PackageDownload> deleteAdapter;

    /**
     * Backs updateDownload by rewriting all nine columns of the row whose packageId and
     * packageVersion match the entity.
     */
    private final EntityDeletionOrUpdateAdapter<PackageDownload> updateAdapter;

    /**
     * Backs updateState: it writes a new state and clears the stored failure cause in the same
     * statement.
     */
    private final SharedSQLiteStatement updateStateStatement;

    private final SharedSQLiteStatement updateStateIfMatchesStatement;

    /**
     * Backs setPaused and flips only the paused column.
     */
    private final SharedSQLiteStatement setPausedStatement;

    private final SharedSQLiteStatement unpauseStatement;

    /**
     * Backs markFailed: one statement records the failure, pauses the row and counts the retry.
     */
    private final SharedSQLiteStatement markFailedStatement;

    /**
     * Backs deleteDownload and removes a row by its package id and version.
     */
    private final SharedSQLiteStatement deleteStatement;

    /**
     * Backs updateProgress and rewrites only the progress column.
     */
    private final SharedSQLiteStatement updateProgressStatement;

    /**
     * Backs updateUpdatedAt, whose filter uses the package id and not the version.
     */
    private final SharedSQLiteStatement updateUpdatedAtStatement;

    /**
     * Backs updateGroupKey, and it can also set the group key to NULL.
     */
    private final SharedSQLiteStatement updateGroupKeyStatement;

    /**
     * Backs requeueDownloading and takes no bind arguments.
     */
    private final SharedSQLiteStatement requeueDownloadingStatement;

    /**
     * Converts DownloadState to and from the text in the state column. The binding code and all
     * three read paths share this one instance.
     */
    private final DownloadStateConverter downloadStateConverter = new DownloadStateConverter();

    /**
     * Converts DownloadFailureCause to and from the failureCause column. A null result while
     * binding is written as SQL NULL, and a NULL column is passed to it as null while reading.
     */
    private final FailureCauseConverter failureCauseConverter = new FailureCauseConverter();

    /**
     * Builds each adapter and statement once. A SharedSQLiteStatement compiles its query on first
     * acquire and reuses that compiled statement while no other caller is holding it.
     */
    public PackageDownloadDao(final RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAbortAdapter = new EntityInsertionAdapter<PackageDownload>(roomDatabase) {

            @Override
            protected void bind(SupportSQLiteStatement statement, PackageDownload entity) {
                statement.bindString(1, entity.getPackageId());
                statement.bindLong(2, entity.getPackageVersion());
                statement.bindLong(3, entity.getUpdatedAt());
                statement.bindString(4, PackageDownloadDao.this.downloadStateConverter.fromDownloadState(entity.getState()));
                String failureCause = PackageDownloadDao.this.failureCauseConverter.fromFailureCause(entity.getFailureCause());
                if (failureCause == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, failureCause);
                }
                statement.bindLong(6, entity.getPaused() ? 1L : 0L);
                statement.bindLong(7, entity.getRetryCount());
                statement.bindLong(8, entity.getProgress());
                if (entity.getGroupKey() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getGroupKey());
                }
            }

            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `package_downloads` (`packageId`,`packageVersion`,`updatedAt`,`state`,`failureCause`,`paused`,`retryCount`,`progress`,`groupKey`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        this.insertReplaceAdapter = new EntityInsertionAdapter<PackageDownload>(roomDatabase) {

            @Override
            protected void bind(SupportSQLiteStatement statement, PackageDownload entity) {
                statement.bindString(1, entity.getPackageId());
                statement.bindLong(2, entity.getPackageVersion());
                statement.bindLong(3, entity.getUpdatedAt());
                statement.bindString(4, PackageDownloadDao.this.downloadStateConverter.fromDownloadState(entity.getState()));
                String failureCause = PackageDownloadDao.this.failureCauseConverter.fromFailureCause(entity.getFailureCause());
                if (failureCause == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, failureCause);
                }
                statement.bindLong(6, entity.getPaused() ? 1L : 0L);
                statement.bindLong(7, entity.getRetryCount());
                statement.bindLong(8, entity.getProgress());
                if (entity.getGroupKey() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getGroupKey());
                }
            }

            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `package_downloads` (`packageId`,`packageVersion`,`updatedAt`,`state`,`failureCause`,`paused`,`retryCount`,`progress`,`groupKey`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        this.insertIgnoreAdapter = new EntityInsertionAdapter<PackageDownload>(roomDatabase) {

            @Override
            protected void bind(SupportSQLiteStatement statement, PackageDownload entity) {
                // Parameter indexes follow the column list in createQuery: packageId is 1 and
                // groupKey is 9. Reordering one list without the other writes values into the
                // wrong columns.
                statement.bindString(1, entity.getPackageId());
                statement.bindLong(2, entity.getPackageVersion());
                statement.bindLong(3, entity.getUpdatedAt());
                statement.bindString(4, PackageDownloadDao.this.downloadStateConverter.fromDownloadState(entity.getState()));
                // A null result from the converter is bound with bindNull, because bindString does
                // not accept null.
                String failureCause = PackageDownloadDao.this.failureCauseConverter.fromFailureCause(entity.getFailureCause());
                if (failureCause == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, failureCause);
                }
                // The boolean is stored as the integer 1 or 0. The readers treat any value other
                // than 0 as paused.
                statement.bindLong(6, entity.getPaused() ? 1L : 0L);
                statement.bindLong(7, entity.getRetryCount());
                statement.bindLong(8, entity.getProgress());
                // groupKey is nullable, so a missing key is stored as SQL NULL.
                if (entity.getGroupKey() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getGroupKey());
                }
            }

            @Override
            protected String createQuery() {
                // The insert lists all nine columns explicitly, so its meaning does not depend on
                // the table's column order.
                return "INSERT OR IGNORE INTO `package_downloads` (`packageId`,`packageVersion`,`updatedAt`,`state`,`failureCause`,`paused`,`retryCount`,`progress`,`groupKey`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<PackageDownload>(roomDatabase) {

            @Override
            protected void bind(SupportSQLiteStatement statement, PackageDownload entity) {
                statement.bindString(1, entity.getPackageId());
                statement.bindLong(2, entity.getPackageVersion());
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `package_downloads` WHERE `packageId` = ? AND `packageVersion` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PackageDownload>(roomDatabase) {

            @Override
            protected void bind(SupportSQLiteStatement statement, PackageDownload entity) {
                // Parameters 1 to 9 mirror the insert binding, so the row ends up holding exactly
                // the entity's values.
                statement.bindString(1, entity.getPackageId());
                statement.bindLong(2, entity.getPackageVersion());
                statement.bindLong(3, entity.getUpdatedAt());
                statement.bindString(4, PackageDownloadDao.this.downloadStateConverter.fromDownloadState(entity.getState()));
                String failureCause = PackageDownloadDao.this.failureCauseConverter.fromFailureCause(entity.getFailureCause());
                if (failureCause == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, failureCause);
                }
                statement.bindLong(6, entity.getPaused() ? 1L : 0L);
                statement.bindLong(7, entity.getRetryCount());
                statement.bindLong(8, entity.getProgress());
                if (entity.getGroupKey() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getGroupKey());
                }
                // Key of the row to update
                statement.bindString(10, entity.getPackageId());
                // Parameters 10 and 11 come from the same entity as parameters 1 and 2. As a
                // result, the key columns are rewritten to their current values, and only a row
                // that already has that key is changed.
                statement.bindLong(11, entity.getPackageVersion());
            }

            @Override
            protected String createQuery() {
                // With OR ABORT, a constraint violation aborts the statement and Room raises an
                // exception. When no row matches the key, zero rows change and no error occurs.
                return "UPDATE OR ABORT `package_downloads` SET `packageId` = ?,`packageVersion` = ?,`updatedAt` = ?,`state` = ?,`failureCause` = ?,`paused` = ?,`retryCount` = ?,`progress` = ?,`groupKey` = ? WHERE `packageId` = ? AND `packageVersion` = ?";
            }
        };
        this.updateStateStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // A new state always clears failureCause. The paused flag, retryCount and progress
                // are left as they are.
                return "UPDATE package_downloads SET state = ?, failureCause = NULL WHERE packageId = ? AND packageVersion = ?";
            }
        };
        this.updateStateIfMatchesStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE package_downloads SET state = ?, failureCause = NULL WHERE packageId = ? AND packageVersion = ? AND state = ?";
            }
        };
        this.setPausedStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // The paused value is bound as 1 or 0 by setPaused. Nothing else in the row
                // changes.
                return "UPDATE package_downloads SET paused = ? WHERE packageId = ? AND packageVersion = ?";
            }
        };
        this.unpauseStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE package_downloads SET paused = 0, failureCause = NULL WHERE packageId = ? AND packageVersion = ? AND paused = 1";
            }
        };
        this.markFailedStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE package_downloads SET state = 'FAILED', failureCause = ?, paused = 1, retryCount = retryCount+1 WHERE packageId = ? AND packageVersion = ?";
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // If no row has this key, the statement affects zero rows and raises no error.
                return "DELETE FROM package_downloads WHERE packageId = ? AND packageVersion = ?";
            }
        };
        this.updateProgressStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Progress is stored exactly as the caller passes it; the statement checks no
                // range.
                return "UPDATE package_downloads SET progress = ? WHERE packageId = ? AND packageVersion = ?";
            }
        };
        this.updateUpdatedAtStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // The filter uses packageId alone, so every stored version of that package
                // receives the same updatedAt.
                return "UPDATE package_downloads SET updatedAt = ? WHERE packageId = ?";
            }
        };
        this.updateGroupKeyStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Binding NULL here removes the row from any group.
                return "UPDATE package_downloads SET groupKey = ? WHERE packageId = ? AND packageVersion = ?";
            }
        };
        this.requeueDownloadingStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Rows in state DOWNLOADING move back to QUEUED, and all other columns stay
                // untouched. Both literals must match the text that the state converter reads and
                // writes.
                return "UPDATE package_downloads SET state = 'QUEUED' WHERE state = 'DOWNLOADING';";
            }
        };
    }

    /**
     * Returns an empty list: the two converters are created inside this class, so the database
     * does not need to supply any type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object findDownload(final String packageId, final int packageVersion, Continuation<? super PackageDownload> continuation) {
        // The 2 is the number of bind arguments. acquire takes a query object from Room's pool, so
        // release must be called when the work is done.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM package_downloads WHERE packageId = ? AND packageVersion = ?", 2);
        query.bindString(1, packageId);
        query.bindLong(2, packageVersion);
        // false means the read runs outside a transaction. The cancellation signal lets cancelling
        // the coroutine interrupt a running query.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<PackageDownload>() {
            @Override
            public PackageDownload call() {
                PackageDownload packageDownload = null;
                // groupKey stays null when the column holds SQL NULL.
                String groupKey = null;
                Cursor cursor = DBUtil.query(PackageDownloadDao.this.database, query, false, null);
                try {
                    // Columns are located by name because SELECT * returns them in table order.
                    // getColumnIndexOrThrow fails early if a column has been renamed.
                    int packageIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "packageId");
                    int packageVersionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "packageVersion");
                    int updatedAtIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
                    int stateIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "state");
                    int failureCauseIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "failureCause");
                    int pausedIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "paused");
                    int retryCountIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "retryCount");
                    int progressIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                    int groupKeyIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "groupKey");
                    // Only the first row is read. When the cursor is empty, packageDownload stays
                    // null and null is returned.
                    if (cursor.moveToFirst()) {
                        String id = cursor.getString(packageIdIndex);
                        int version = cursor.getInt(packageVersionIndex);
                        long updatedAt = cursor.getLong(updatedAtIndex);
                        DownloadState state = PackageDownloadDao.this.downloadStateConverter.toDownloadState(cursor.getString(stateIndex));
                        // isNull is checked first so that the converter receives a real null
                        // rather than whatever getString would give for NULL.
                        String failureCauseValue = cursor.isNull(failureCauseIndex) ? null : cursor.getString(failureCauseIndex);
                        DownloadFailureCause failureCause = PackageDownloadDao.this.failureCauseConverter.toFailureCause(failureCauseValue);
                        boolean paused = cursor.getInt(pausedIndex) != 0;
                        int retryCount = cursor.getInt(retryCountIndex);
                        int progress = cursor.getInt(progressIndex);
                        if (!cursor.isNull(groupKeyIndex)) {
                            groupKey = cursor.getString(groupKeyIndex);
                        }
                        packageDownload = new PackageDownload(id, version, updatedAt, state, failureCause, paused, retryCount, progress, groupKey);
                    }
                    return packageDownload;
                } finally {
                    cursor.close();
                    // The query goes back to Room's pool only after the cursor is closed. Both
                    // steps sit in finally, so they also run when mapping a row throws.
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Flow<List<PackageDownloadSummary>> observeDownloads() {
        // Only the six summary columns are selected, and the query takes no bind arguments. Rows
        // come back with the most recently updated first.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT pd.packageId, pd.packageVersion, pd.state, pd.paused, pd.groupKey, pd.updatedAt FROM package_downloads pd ORDER BY updatedAt DESC", 0);
        // Room runs the callable again each time its invalidation tracker reports a change to
        // package_downloads, and the Flow emits a fresh list each time.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"package_downloads"}, new Callable<List<PackageDownloadSummary>>() {
            @Override
            public List<PackageDownloadSummary> call() {
                Cursor cursor = DBUtil.query(PackageDownloadDao.this.database, query, false, null);
                try {
                    // Columns are read by position 0 to 5, which must match the SELECT order
                    // above. An empty table produces an empty list, not null.
                    List<PackageDownloadSummary> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String packageId = cursor.getString(0);
                        int packageVersion = cursor.getInt(1);
                        DownloadState state = PackageDownloadDao.this.downloadStateConverter.toDownloadState(cursor.getString(2));
                        boolean paused = cursor.getInt(3) != 0;
                        String groupKey = cursor.isNull(4) ? null : cursor.getString(4);
                        long updatedAt = cursor.getLong(5);
                        result.add(new PackageDownloadSummary(packageId, packageVersion, state, paused, groupKey, updatedAt));
                    }
                    return result;
                } finally {
                    // The cursor is closed after every emission.
                    cursor.close();
                }
            }

            // The query is reused by every emission, so it is only released once the callable is collected
            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Object getAllDownloads(Continuation<? super List<PackageDownload>> continuation) {
        // Each column is aliased explicitly, so the positions 0 to 8 used below stay fixed
        // whatever the table's physical column order.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `package_downloads`.`packageId` AS `packageId`, `package_downloads`.`packageVersion` AS `packageVersion`, `package_downloads`.`updatedAt` AS `updatedAt`, `package_downloads`.`state` AS `state`, `package_downloads`.`failureCause` AS `failureCause`, `package_downloads`.`paused` AS `paused`, `package_downloads`.`retryCount` AS `retryCount`, `package_downloads`.`progress` AS `progress`, `package_downloads`.`groupKey` AS `groupKey` FROM package_downloads ORDER BY updatedAt DESC", 0);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<PackageDownload>>() {
            @Override
            public List<PackageDownload> call() {
                Cursor cursor = DBUtil.query(PackageDownloadDao.this.database, query, false, null);
                try {
                    // The list is presized from the row count. An empty table gives an empty list.
                    List<PackageDownload> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String packageId = cursor.getString(0);
                        int packageVersion = cursor.getInt(1);
                        long updatedAt = cursor.getLong(2);
                        DownloadState state = PackageDownloadDao.this.downloadStateConverter.toDownloadState(cursor.getString(3));
                        // The NULL check happens before conversion, so a row with no failure stays
                        // a null cause.
                        String failureCauseValue = cursor.isNull(4) ? null : cursor.getString(4);
                        DownloadFailureCause failureCause = PackageDownloadDao.this.failureCauseConverter.toFailureCause(failureCauseValue);
                        boolean paused = cursor.getInt(5) != 0;
                        int retryCount = cursor.getInt(6);
                        int progress = cursor.getInt(7);
                        // Position 8 is groupKey, which is read as null when the column is SQL
                        // NULL.
                        result.add(new PackageDownload(packageId, packageVersion, updatedAt, state, failureCause, paused, retryCount, progress, cursor.isNull(8) ? null : cursor.getString(8)));
                    }
                    return result;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object requeueDownloading(Continuation<? super Unit> continuation) {
        // true runs the Callable on Room's transaction executor, because the statement writes.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement statement = PackageDownloadDao.this.requeueDownloadingStatement.acquire();
                try {
                    // endTransaction commits only if setTransactionSuccessful ran before it. If
                    // executeUpdateDelete throws, the change is rolled back.
                    PackageDownloadDao.this.database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        PackageDownloadDao.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        PackageDownloadDao.this.database.endTransaction();
                    }
                } finally {
                    // The statement is released after the transaction ends, so the next caller can
                    // reuse the compiled statement.
                    PackageDownloadDao.this.requeueDownloadingStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public void markFailed(String packageId, int packageVersion, DownloadFailureCause failureCause) {
        // Blocking DAO calls must not run inside a suspending Room transaction, and this check
        // makes such a call fail right away.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.markFailedStatement.acquire();
        String failureCauseValue = this.failureCauseConverter.fromFailureCause(failureCause);
        // A cause that converts to null is written as SQL NULL in failureCause.
        if (failureCauseValue == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, failureCauseValue);
        }
        statement.bindString(2, packageId);
        statement.bindLong(3, packageVersion);
        try {
            this.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.markFailedStatement.release(statement);
        }
    }

    @Override
    public Object setPaused(final String packageId, final int packageVersion, final boolean paused, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement statement = PackageDownloadDao.this.setPausedStatement.acquire();
                statement.bindLong(1, paused ? 1L : 0L);
                statement.bindString(2, packageId);
                statement.bindLong(3, packageVersion);
                try {
                    PackageDownloadDao.this.database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        PackageDownloadDao.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        PackageDownloadDao.this.database.endTransaction();
                    }
                } finally {
                    PackageDownloadDao.this.setPausedStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public void deleteDownload(String packageId, int packageVersion) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteStatement.acquire();
        statement.bindString(1, packageId);
        statement.bindLong(2, packageVersion);
        try {
            this.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.deleteStatement.release(statement);
        }
    }

    @Override
    public void updateProgress(String packageId, int packageVersion, int progress) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateProgressStatement.acquire();
        statement.bindLong(1, progress);
        statement.bindString(2, packageId);
        statement.bindLong(3, packageVersion);
        try {
            this.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.updateProgressStatement.release(statement);
        }
    }

    @Override
    public Object updateUpdatedAt(final String packageId, final long updatedAt, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement statement = PackageDownloadDao.this.updateUpdatedAtStatement.acquire();
                statement.bindLong(1, updatedAt);
                statement.bindString(2, packageId);
                try {
                    PackageDownloadDao.this.database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        PackageDownloadDao.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        PackageDownloadDao.this.database.endTransaction();
                    }
                } finally {
                    PackageDownloadDao.this.updateUpdatedAtStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object updateGroupKey(final String packageId, final int packageVersion, final String groupKey, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement statement = PackageDownloadDao.this.updateGroupKeyStatement.acquire();
                if (groupKey == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, groupKey);
                }
                statement.bindString(2, packageId);
                statement.bindLong(3, packageVersion);
                try {
                    PackageDownloadDao.this.database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        PackageDownloadDao.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        PackageDownloadDao.this.database.endTransaction();
                    }
                } finally {
                    PackageDownloadDao.this.updateGroupKeyStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object updateState(final String packageId, final int packageVersion, final DownloadState state, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement statement = PackageDownloadDao.this.updateStateStatement.acquire();
                statement.bindString(1, PackageDownloadDao.this.downloadStateConverter.fromDownloadState(state));
                statement.bindString(2, packageId);
                statement.bindLong(3, packageVersion);
                try {
                    PackageDownloadDao.this.database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        PackageDownloadDao.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        PackageDownloadDao.this.database.endTransaction();
                    }
                } finally {
                    PackageDownloadDao.this.updateStateStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public long insertDownload(PackageDownload packageDownload) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The insert and its commit happen in one transaction. If the adapter throws, the
            // transaction ends without being marked successful and rolls back.
            long insertedId = this.insertIgnoreAdapter.insertAndReturnId(packageDownload);
            this.database.setTransactionSuccessful();
            return insertedId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateDownload(PackageDownload packageDownload) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(packageDownload);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
