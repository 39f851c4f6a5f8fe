package app.dao

import android.content.Context
import androidx.room.RoomDatabase
import androidx.room.Room

/**
 * The kiosk database: issues, their publications, properties, thumbnails, categories, assets, TOC settings, preview issues and content bundles.
 * KioskDatabase_Impl holds its schema and hands out the DAO implementations.
 */
abstract class KioskDatabase : RoomDatabase() {

    abstract fun issueDao(): IssueDao

    abstract fun propertyStore(): PropertyStore

    abstract fun thumbnailDao(): ThumbnailDao

    abstract fun categoryDao(): CategoryDaoBase

    abstract fun publicationStore(): PublicationStore

    abstract fun assetDao(): AssetDaoBase

    abstract fun tocSettingsDao(): TocSettingsDao

    abstract fun previewIssueStore(): PreviewIssueStore

    abstract fun contentBundleDao(): ContentBundleDao

    companion object {
        /**
         * The app makes one, from the application context.
         */
        fun create(context: Context): KioskDatabase =
            Room.databaseBuilder(context.applicationContext, KioskDatabase::class.java, "kiosk.db").build()
    }
}
