/*
 * Reads and writes Thumbnail rows in the thumbnails table. The constructor builds one adapter per
 * write operation against the shared RoomDatabase. Each adapter pairs an SQL text with a bind step
 * that copies entity fields into numbered placeholders, and an absent issue or publication id
 * becomes SQL NULL. The public insert and update each run their adapter inside a transaction of
 * their own, so a statement that throws is rolled back before the exception reaches the caller.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;
import app.entity.Thumbnail;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ThumbnailDaoImpl extends ThumbnailDao {
  private final androidx.room.RoomDatabase database;

  // ABORT makes a key conflict fail the statement with an exception, and the table is left as it
  // was.
  private final androidx.room.EntityInsertionAdapter<Thumbnail> insertThumbnailAdapter;

  // On a conflict, the existing row is deleted and the new row is written in its place.
  private final androidx.room.EntityInsertionAdapter<Thumbnail> insertOrReplaceThumbnailAdapter;

  // On a conflict, the existing row is kept and this insert is skipped. insertThumbnail uses this
  // adapter.
  private final androidx.room.EntityInsertionAdapter<Thumbnail> insertOrIgnoreThumbnailAdapter;

  private final androidx.room.EntityDeletionOrUpdateAdapter<Thumbnail> deleteThumbnailAdapter;

  private final androidx.room.EntityDeletionOrUpdateAdapter<Thumbnail> updateThumbnailAdapter;

  public ThumbnailDaoImpl(@NonNull final RoomDatabase database) {
    this.database = database;
    this.insertThumbnailAdapter = new androidx.room.EntityInsertionAdapter<Thumbnail>(database) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `thumbnails` (`id`,`kind`,`url`,`issue_id`,`publication_id`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Thumbnail entity) {
        // Placeholders are numbered from 1 in the statement's column order. Only columns 4 and 5
        // have a null branch.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getKind());
        statement.bindString(3, entity.getUrl());
        // For example, a thumbnail that has only a publication id stores NULL in issue_id and the
        // publication id in column 5.
        if (entity.getIssueId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getIssueId());
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPublicationId());
        }
      }
    };
    this.insertOrReplaceThumbnailAdapter = new androidx.room.EntityInsertionAdapter<Thumbnail>(database) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `thumbnails` (`id`,`kind`,`url`,`issue_id`,`publication_id`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Thumbnail entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getKind());
        statement.bindString(3, entity.getUrl());
        if (entity.getIssueId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getIssueId());
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPublicationId());
        }
      }
    };
    this.insertOrIgnoreThumbnailAdapter = new androidx.room.EntityInsertionAdapter<Thumbnail>(database) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `thumbnails` (`id`,`kind`,`url`,`issue_id`,`publication_id`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Thumbnail entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getKind());
        statement.bindString(3, entity.getUrl());
        if (entity.getIssueId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getIssueId());
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPublicationId());
        }
      }
    };
    this.deleteThumbnailAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<Thumbnail>(database) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `thumbnails` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Thumbnail entity) {
        statement.bindString(1, entity.getId());
      }
    };
    this.updateThumbnailAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<Thumbnail>(database) {
      @Override
      @NonNull
      protected String createQuery() {
        // The id appears in both SET and WHERE. The row is found by the entity's current id, and
        // the same id value is written back.
        return "UPDATE OR ABORT `thumbnails` SET `id` = ?,`kind` = ?,`url` = ?,`issue_id` = ?,`publication_id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Thumbnail entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getKind());
        statement.bindString(3, entity.getUrl());
        if (entity.getIssueId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getIssueId());
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPublicationId());
        }
        // The sixth placeholder feeds the WHERE clause. Left unbound it would read as NULL, and id
        // = NULL matches no row.
        statement.bindString(6, entity.getId());
      }
    };
  }

  // No outside type converters are needed, because every column is bound as text or NULL.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insertThumbnail(@NonNull final Thumbnail thumbnail) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Returns the new row id. If the IGNORE clause skipped the row because of a conflict, it
      // returns -1 instead: a second insert with an existing id returns -1 and leaves the stored
      // url unchanged.
      long _result =this.insertOrIgnoreThumbnailAdapter.insertAndReturnId(thumbnail);
      // The commit happens only if this line is reached. If the insert throws, the finally block
      // ends the transaction without success, which rolls it back.
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void updateThumbnail(@NonNull final Thumbnail thumbnail) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Updates the row that has the same id. If no such row exists, nothing changes and no error
      // is raised, because the affected-row count is not used.
      this.updateThumbnailAdapter.handle(thumbnail);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
