/*
 * Implements KioskDatabase in the form Room generates. createOpenHelper supplies the nine-table
 * schema and the open callbacks. createInvalidationTracker lists the same tables for change
 * observers. clearAllTables empties them in one transaction, and each DAO getter builds its
 * implementation once. The table names are repeated in createAllTables, dropAllTables, the tracker
 * and clearAllTables, so adding or renaming a table means editing all four.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Written as Room's compiler would write it: the schema of KioskDatabase and its DAOs.
 */
public final class KioskDatabase_Impl extends KioskDatabase {

  /**
   * Written into room_master_table when the file is created and passed as both the identity hash
   * and the legacy hash. On later opens RoomOpenHelper compares the stored value with it and
   * throws when they differ.
   */
  private static final String IDENTITY_HASH = "KioskDatabase-1";

  /**
   * Each DAO is built on first request. volatile lets the double-checked locking in the getters
   * publish the finished object to other threads.
   */
  private volatile IssueDao _issueDao;
  private volatile PropertyStore _propertyStore;
  private volatile ThumbnailDao _thumbnailDao;
  private volatile CategoryDaoBase _categoryDao;
  private volatile PublicationStore _publicationStore;
  private volatile AssetDaoBase _assetDao;
  private volatile TocSettingsDao _tocSettingsDao;
  private volatile PreviewIssueStore _previewIssueStore;
  private volatile ContentBundleDao _contentBundleDao;

  @NonNull
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
    // Delegate(1) declares schema version 1. RoomOpenHelper calls createAllTables for a new file,
    // dropAllTables on a destructive migration, and onOpen after every open.
    final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase db) {
        // IF NOT EXISTS leaves an existing table and its rows untouched when this runs again.
        db.execSQL("CREATE TABLE IF NOT EXISTS `issues` (`id` TEXT NOT NULL, `external_id` TEXT, `alias` TEXT, `sort_index` INTEGER NOT NULL, `version` INTEGER NOT NULL, `coming_soon` INTEGER NOT NULL, `content_length` INTEGER NOT NULL, `publication_date` INTEGER NOT NULL, `number_of_pages` INTEGER NOT NULL, `paid` INTEGER NOT NULL, `locked` INTEGER NOT NULL, `forceContentPageShareEnabled` INTEGER NOT NULL, `content_share_icon_disabled` INTEGER NOT NULL, `tags` TEXT, `categories` TEXT, `publication_id` TEXT NOT NULL, `product_id` TEXT, `display_description` TEXT NOT NULL, `display_name` TEXT NOT NULL, `thumbnail_url` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // A property can point at an issue, a publication, a subscription or a category through
        // four nullable columns. No foreign keys are declared, so deleting an issue leaves its
        // rows in place.
        db.execSQL("CREATE TABLE IF NOT EXISTS `properties` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, `issue_id` TEXT, `publication_id` TEXT, `subscription_id` TEXT, `category_id` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `thumbnails` (`id` TEXT NOT NULL, `kind` TEXT NOT NULL, `url` TEXT NOT NULL, `issue_id` TEXT, `publication_id` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnail_url` TEXT NOT NULL, `parent_id` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `publications` (`id` TEXT NOT NULL, `sort_index` INTEGER NOT NULL, `current_issue_id` TEXT NOT NULL, `print_subscription_enabled` INTEGER NOT NULL, `free_consumable` INTEGER NOT NULL, `hide_in_native_kiosk` INTEGER NOT NULL, `display_description` TEXT NOT NULL, `display_name` TEXT NOT NULL, `thumbnail_url` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `assets` (`id` TEXT NOT NULL, `version` INTEGER NOT NULL, `url` TEXT NOT NULL, `content_length` INTEGER NOT NULL, `issue_id` TEXT, `preview_issue_id` TEXT, `promo_content_id` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `toc_settings` (`publication_id` TEXT NOT NULL, `page_labels_enabled` INTEGER NOT NULL, `style` TEXT, PRIMARY KEY(`publication_id`))");
        // The issue_id column is nullable, so a preview issue can exist without its issue.
        db.execSQL("CREATE TABLE IF NOT EXISTS `preview_issues` (`id` TEXT NOT NULL, `display_name` TEXT NOT NULL, `version` INTEGER NOT NULL, `number_of_pages` INTEGER NOT NULL, `content_length` INTEGER NOT NULL, `publication_id` TEXT NOT NULL, `issue_id` TEXT, PRIMARY KEY(`id`))");
        // Has the same columns as assets, plus number_of_pages.
        db.execSQL("CREATE TABLE IF NOT EXISTS `content_bundles` (`number_of_pages` INTEGER NOT NULL, `id` TEXT NOT NULL, `version` INTEGER NOT NULL, `url` TEXT NOT NULL, `content_length` INTEGER NOT NULL, `issue_id` TEXT, `preview_issue_id` TEXT, `promo_content_id` TEXT, PRIMARY KEY(`id`))");
        // Creates room_master_table first, then stores IDENTITY_HASH in it for later opens to
        // read.
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
        // No table references another, so the drop order does not matter.
        db.execSQL("DROP TABLE IF EXISTS `issues`");
        db.execSQL("DROP TABLE IF EXISTS `properties`");
        db.execSQL("DROP TABLE IF EXISTS `thumbnails`");
        db.execSQL("DROP TABLE IF EXISTS `categories`");
        db.execSQL("DROP TABLE IF EXISTS `publications`");
        db.execSQL("DROP TABLE IF EXISTS `assets`");
        db.execSQL("DROP TABLE IF EXISTS `toc_settings`");
        db.execSQL("DROP TABLE IF EXISTS `preview_issues`");
        db.execSQL("DROP TABLE IF EXISTS `content_bundles`");
        // Registered callbacks are told that the old data was discarded.
        final List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
        if (callbacks != null) {
          for (RoomDatabase.Callback callback : callbacks) {
            callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase db) {
        // Runs after createAllTables on a new file.
        final List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
        if (callbacks != null) {
          for (RoomDatabase.Callback callback : callbacks) {
            callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase db) {
        // Stored before anything else, because the invalidation tracker set up next and the
        // callbacks after it use this connection.
        mDatabase = db;
        // Prepares change tracking on this connection. Without it, observers of the tables get no
        // notifications.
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
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The file is opened under config.name, which is kiosk.db when the database is built through
    // KioskDatabase.create.
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(openCallback).build());
  }

  @NonNull
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The two empty maps mean there are no shadow tables and no views. The listed names are the
    // tables observers can watch, and they must match the schema.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0),
        "issues", "properties", "thumbnails", "categories", "publications", "assets", "toc_settings", "preview_issues", "content_bundles");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All nine DELETE statements share one transaction. If any of them throws, endTransaction
      // runs without setTransactionSuccessful and every table is rolled back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `issues`");
      _db.execSQL("DELETE FROM `properties`");
      _db.execSQL("DELETE FROM `thumbnails`");
      _db.execSQL("DELETE FROM `categories`");
      _db.execSQL("DELETE FROM `publications`");
      _db.execSQL("DELETE FROM `assets`");
      _db.execSQL("DELETE FROM `toc_settings`");
      _db.execSQL("DELETE FROM `preview_issues`");
      _db.execSQL("DELETE FROM `content_bundles`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public IssueDao issueDao() {
    // Double-checked locking: the outer read skips the lock once the DAO exists, and the inner
    // check stops two threads that both saw null from building two instances.
    if (_issueDao == null) {
      synchronized (this) {
        if (_issueDao == null) {
          _issueDao = new IssueDaoImpl(this);
        }
      }
    }
    return _issueDao;
  }

  @Override
  public PropertyStore propertyStore() {
    if (_propertyStore == null) {
      synchronized (this) {
        if (_propertyStore == null) {
          _propertyStore = new PropertyDao(this);
        }
      }
    }
    return _propertyStore;
  }

  @Override
  public ThumbnailDao thumbnailDao() {
    if (_thumbnailDao == null) {
      synchronized (this) {
        if (_thumbnailDao == null) {
          _thumbnailDao = new ThumbnailDaoImpl(this);
        }
      }
    }
    return _thumbnailDao;
  }

  @Override
  public CategoryDaoBase categoryDao() {
    // Every getter locks on this same instance, so the first build of one DAO briefly blocks the
    // first build of another.
    if (_categoryDao == null) {
      synchronized (this) {
        if (_categoryDao == null) {
          _categoryDao = new CategoryDao(this);
        }
      }
    }
    return _categoryDao;
  }

  @Override
  public PublicationStore publicationStore() {
    if (_publicationStore == null) {
      synchronized (this) {
        if (_publicationStore == null) {
          _publicationStore = new PublicationDao(this);
        }
      }
    }
    return _publicationStore;
  }

  @Override
  public AssetDaoBase assetDao() {
    if (_assetDao == null) {
      synchronized (this) {
        if (_assetDao == null) {
          _assetDao = new AssetDao(this);
        }
      }
    }
    return _assetDao;
  }

  @Override
  public TocSettingsDao tocSettingsDao() {
    if (_tocSettingsDao == null) {
      synchronized (this) {
        if (_tocSettingsDao == null) {
          _tocSettingsDao = new TocSettingsDaoImpl(this);
        }
      }
    }
    return _tocSettingsDao;
  }

  @Override
  public PreviewIssueStore previewIssueStore() {
    if (_previewIssueStore == null) {
      synchronized (this) {
        if (_previewIssueStore == null) {
          _previewIssueStore = new PreviewIssueDao(this);
        }
      }
    }
    return _previewIssueStore;
  }

  @Override
  public ContentBundleDao contentBundleDao() {
    if (_contentBundleDao == null) {
      synchronized (this) {
        if (_contentBundleDao == null) {
          _contentBundleDao = new ContentBundleDaoImpl(this);
        }
      }
    }
    return _contentBundleDao;
  }
}
