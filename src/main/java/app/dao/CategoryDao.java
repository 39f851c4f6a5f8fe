/*
 * Writes Category rows to the categories table through Room. Insert and update each run one
 * adapter statement inside a database transaction that commits only when the statement returns
 * normally, so a thrown error leaves the table as it was. Each adapter binds id, name,
 * thumbnail_url and parent_id to placeholders 1 to 4 in that order, and parent_id is the only
 * column that may be NULL.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.Category;

import java.util.Collections;
import java.util.List;

public final class CategoryDao extends CategoryDaoBase {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Category> __insertionAdapterOfCategory;

  private final EntityInsertionAdapter<Category> __insertionAdapterOfCategory_1;

  /**
   * Adapter that insert uses. INSERT OR IGNORE skips a row that would violate a uniqueness
   * constraint instead of failing.
   */
  private final EntityInsertionAdapter<Category> __insertionAdapterOfCategory_2;

  private final EntityDeletionOrUpdateAdapter<Category> __deletionAdapterOfCategory;

  private final EntityDeletionOrUpdateAdapter<Category> __updateAdapterOfCategory;

  public CategoryDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategory = new EntityInsertionAdapter<Category>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `categories` (`id`,`name`,`thumbnail_url`,`parent_id`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Category value) {
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getName());
        stmt.bindString(3, value.getThumbnailUrl());
        if (value.getParentId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getParentId());
        }
      }
    };
    this.__insertionAdapterOfCategory_1 = new EntityInsertionAdapter<Category>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `categories` (`id`,`name`,`thumbnail_url`,`parent_id`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Category value) {
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getName());
        stmt.bindString(3, value.getThumbnailUrl());
        if (value.getParentId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getParentId());
        }
      }
    };
    this.__insertionAdapterOfCategory_2 = new EntityInsertionAdapter<Category>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `categories` (`id`,`name`,`thumbnail_url`,`parent_id`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Category value) {
        // Name and thumbnail URL are bound without a null check, so both must be non-null; a null
        // parent id becomes SQL NULL through bindNull.
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getName());
        stmt.bindString(3, value.getThumbnailUrl());
        if (value.getParentId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getParentId());
        }
      }
    };
    this.__deletionAdapterOfCategory = new EntityDeletionOrUpdateAdapter<Category>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `categories` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Category value) {
        stmt.bindString(1, value.getId());
      }
    };
    this.__updateAdapterOfCategory = new EntityDeletionOrUpdateAdapter<Category>(__db) {
      @Override
      protected String createQuery() {
        // UPDATE OR ABORT rewrites all four columns of the row with a matching id; a constraint
        // failure undoes the statement and throws.
        return "UPDATE OR ABORT `categories` SET `id` = ?,`name` = ?,`thumbnail_url` = ?,`parent_id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Category value) {
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getName());
        stmt.bindString(3, value.getThumbnailUrl());
        if (value.getParentId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getParentId());
        }
        // The WHERE key is the same id bound at position 1, so a category keeps its id through an
        // update.
        stmt.bindString(5, value.getId());
      }
    };
  }

  /**
   * Returns an empty list because all category columns are bound as plain strings.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Returns the new row id, or -1 when a conflict causes the insert to be ignored.
   */
  @Override
  public long insert(final Category category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfCategory_2.insertAndReturnId(category);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * If no row has the matching id, nothing changes, and the affected-row count from handle is
   * discarded.
   */
  @Override
  public void update(final Category category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCategory.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
