/*
 * Builds the SQLite side of ContentDatabase by hand. It supplies an open helper that creates,
 * drops and opens the four content tables, an invalidation tracker over those same tables, and the
 * DAO objects. On first open the delegate creates the schema. On every open it stores the database
 * handle and starts the tracker before the registered callbacks run. Each DAO getter builds its
 * instance once under the database's lock and hands back that same instance afterwards.
 */
package com.raltalor.purple.android.content.manager.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import app.content.database.PackageBundleDaoImpl;
import app.content.database.PackageDownloadDao;
import app.content.database.PackageFileDao;
import app.content.database.StorageDao;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Written as Room's compiler would write it: the schema of ContentDatabase and its DAOs.
 */
public final class ContentDatabase_Impl extends ContentDatabase {

  /**
   * Written into the master table when the schema is created and passed as both hashes of the open
   * helper; Room compares it with the stored value on open.
   */
  private static final String IDENTITY_HASH = "ContentDatabase-1";

  /**
   * volatile, so that the double-checked locking in the getters publishes a fully built DAO to
   * other threads.
   */
  private volatile StorageRepository _storageRepository;
  private volatile PackageDownloadDaoBase _packageDownloadDao;
  private volatile PackageBundleDao _packageBundleDao;
  private volatile PackageFileRepository _packageFileRepository;

  @NonNull
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
    // Schema version 1; this delegate is where the open helper creates, drops, opens and validates
    // the schema.
    final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase db) {
        // Storages are keyed by id; type holds the StorageType name.
        db.execSQL("CREATE TABLE IF NOT EXISTS `storages` (`id` TEXT NOT NULL, `path` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Keyed by package id and version together, so each version of a package has at most one
        // download row; paused is stored as 0 or 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS `package_downloads` (`packageId` TEXT NOT NULL, `packageVersion` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `state` TEXT NOT NULL, `failureCause` TEXT, `paused` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `groupKey` TEXT, PRIMARY KEY(`packageId`, `packageVersion`))");
        // Bundles point at a package version through packageId and packageVersion, with no foreign
        // key to package_downloads.
        db.execSQL("CREATE TABLE IF NOT EXISTS `package_bundles` (`id` TEXT NOT NULL, `fileName` TEXT NOT NULL, `size` INTEGER NOT NULL, `packageId` TEXT NOT NULL, `packageVersion` INTEGER NOT NULL, `url` TEXT, PRIMARY KEY(`id`))");
        // Keyed by bundle id and path, which is the key the ignoring insert in replaceFile
        // collides on; metadataFile is a 0 or 1 flag, and checksumType is required even when
        // checksum is null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `package_files` (`bundleId` TEXT NOT NULL, `path` TEXT NOT NULL, `size` INTEGER NOT NULL, `state` TEXT NOT NULL, `priority` INTEGER NOT NULL, `metadataFile` INTEGER NOT NULL, `checksum` TEXT, `checksumType` TEXT NOT NULL, PRIMARY KEY(`bundleId`, `path`))");
        // The master table and its identity row must exist so that later opens can match the
        // stored hash.
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `storages`");
        db.execSQL("DROP TABLE IF EXISTS `package_downloads`");
        db.execSQL("DROP TABLE IF EXISTS `package_bundles`");
        db.execSQL("DROP TABLE IF EXISTS `package_files`");
        // Callbacks hear of the destructive migration only after all four tables are gone.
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
        // The handle is stored and the tracker started before the callbacks run, so callbacks
        // already see an open, tracked database.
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
        // Always reports the schema as valid, so no table is checked against the entities on open.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The configured factory makes the helper under the configured name, which
    // ContentDatabase.create sets to content.db.
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(openCallback).build());
  }

  @NonNull
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No views or shadow tables are declared (empty maps); the four named tables are the ones
    // whose changes re-run observing queries such as the Flow of observeDownloads.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0),
        "storages", "package_downloads", "package_bundles", "package_files");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread; the four deletes share one transaction, so either all tables are
    // emptied or none are.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `storages`");
      _db.execSQL("DELETE FROM `package_downloads`");
      _db.execSQL("DELETE FROM `package_bundles`");
      _db.execSQL("DELETE FROM `package_files`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public StorageRepository storageRepository() {
    // The unlocked check keeps later calls free of locking; the locked check stops two threads
    // from both building a StorageDao.
    if (_storageRepository == null) {
      synchronized (this) {
        if (_storageRepository == null) {
          _storageRepository = new StorageDao(this);
        }
      }
    }
    return _storageRepository;
  }

  @Override
  public PackageDownloadDaoBase packageDownloadDao() {
    if (_packageDownloadDao == null) {
      synchronized (this) {
        if (_packageDownloadDao == null) {
          _packageDownloadDao = new PackageDownloadDao(this);
        }
      }
    }
    return _packageDownloadDao;
  }

  @Override
  public PackageBundleDao packageBundleDao() {
    if (_packageBundleDao == null) {
      synchronized (this) {
        if (_packageBundleDao == null) {
          _packageBundleDao = new PackageBundleDaoImpl(this);
        }
      }
    }
    return _packageBundleDao;
  }

  @Override
  public PackageFileRepository packageFileRepository() {
    if (_packageFileRepository == null) {
      synchronized (this) {
        if (_packageFileRepository == null) {
          _packageFileRepository = new PackageFileDao(this);
        }
      }
    }
    return _packageFileRepository;
  }
}
