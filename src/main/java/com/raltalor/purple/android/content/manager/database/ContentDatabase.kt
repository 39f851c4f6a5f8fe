package com.raltalor.purple.android.content.manager.database

import android.content.Context
import androidx.room.RoomDatabase
import androidx.room.Room

/**
 * The content database: storages and the downloads, bundles and files of content packages.
 * ContentDatabase_Impl holds its schema and hands out the DAO implementations.
 */
abstract class ContentDatabase : RoomDatabase() {

    abstract fun storageRepository(): StorageRepository

    abstract fun packageDownloadDao(): PackageDownloadDaoBase

    abstract fun packageBundleDao(): PackageBundleDao

    abstract fun packageFileRepository(): PackageFileRepository

    companion object {
        /**
         * The app makes one, from the application context.
         */
        fun create(context: Context): ContentDatabase =
            Room.databaseBuilder(context.applicationContext, ContentDatabase::class.java, "content.db").build()
    }
}
