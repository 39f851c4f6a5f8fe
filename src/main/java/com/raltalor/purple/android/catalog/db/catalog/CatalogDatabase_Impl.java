/*
 * Implements CatalogDatabase for Room. The open helper creates schema version 1: the tables
 * issue_contents and post_contents, plus Room's master table holding the identity hash. The
 * invalidation tracker watches those same two tables. Each DAO accessor builds its DAO lazily,
 * once, under the instance lock. Room calls createOpenHelper and createInvalidationTracker while
 * building the database. When the file is opened, onOpen stores the SQLite database and starts the
 * tracker before any registered callbacks run.
 */
package com.raltalor.purple.android.catalog.db.catalog;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import app.catalog.db.BaseIssueContentDao;
import app.catalog.db.BasePostContentDao;
import app.catalog.db.IssueContentDao;
import app.catalog.db.PostContentDao;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Written as Room's compiler would write it: the schema of CatalogDatabase and its DAOs.
 */
public final class CatalogDatabase_Impl extends CatalogDatabase {

  /**
   * Inserted into the master table when the tables are created and passed as both the identity
   * hash and the legacy hash, so RoomOpenHelper compares it with the stored one on every open.
   */
  private static final String IDENTITY_HASH = "CatalogDatabase-1";

  /**
   * Volatile so that the double-checked creation in the accessors hands other threads a fully
   * constructed DAO.
   */
  private volatile BaseIssueContentDao _issueContentDao;
  private volatile BasePostContentDao _postContentDao;

  @NonNull
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
    // The 1 given to the delegate is the schema version that RoomOpenHelper records and compares.
    final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase db) {
        // issueId and previewIssueId are both nullable, so a content row may point at an issue, a
        // preview issue or neither. Post rows, by contrast, always need postId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `issue_contents` (`id` TEXT NOT NULL, `url` TEXT NOT NULL, `contentLength` INTEGER NOT NULL, `type` TEXT NOT NULL, `issueId` TEXT, `previewIssueId` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `post_contents` (`id` TEXT NOT NULL, `url` TEXT NOT NULL, `contentLength` INTEGER NOT NULL, `type` TEXT NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Creates the master table before the hash insert on the next line; the stored hash is
        // what later opens compare against.
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `issue_contents`");
        db.execSQL("DROP TABLE IF EXISTS `post_contents`");
        // mCallbacks holds the callbacks registered on RoomDatabase's builder; it may be null, so
        // each hook checks before looping.
        final List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
        if (callbacks != null) {
          for (RoomDatabase.Callback callback : callbacks) {
            callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
        if (callbacks != null) {
          for (RoomDatabase.Callback callback : callbacks) {
            callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase db) {
        // Set first, because both the tracker setup and the callbacks that follow work on the
        // opened database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
        if (callbacks != null) {
          for (RoomDatabase.Callback callback : callbacks) {
            callback.onOpen(db);
          }
        }
      }

      @NonNull
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
        // Reports every existing schema as valid without inspecting its tables, so the file is
        // opened whatever columns it holds.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The helper is created through the configured factory, under the configured name, for example
    // catalog.db from CatalogDatabase.create.
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(openCallback).build());
  }

  @NonNull
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The two empty maps mean there are no shadow tables and no views; observers can watch only
    // the two named tables.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0),
        "issue_contents", "post_contents");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in one transaction, so either both tables are emptied or, if one fails,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `issue_contents`");
      _db.execSQL("DELETE FROM `post_contents`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public BaseIssueContentDao issueContentDao() {
    // The unlocked check skips locking once the DAO exists; the second check under the lock stops
    // two threads from each creating one.
    if (_issueContentDao == null) {
      synchronized (this) {
        if (_issueContentDao == null) {
          _issueContentDao = new IssueContentDao(this);
        }
      }
    }
    return _issueContentDao;
  }

  @Override
  public BasePostContentDao postContentDao() {
    if (_postContentDao == null) {
      synchronized (this) {
        if (_postContentDao == null) {
          _postContentDao = new PostContentDao(this);
        }
      }
    }
    return _postContentDao;
  }
}
