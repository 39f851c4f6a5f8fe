package com.raltalor.purple.android.catalog.db.catalog

import android.content.Context
import androidx.room.RoomDatabase
import androidx.room.Room
import app.catalog.db.BaseIssueContentDao
import app.catalog.db.BasePostContentDao

/**
 * The catalog database: the downloadable contents of issues, preview issues and posts.
 * CatalogDatabase_Impl holds its schema and hands out the DAO implementations.
 */
abstract class CatalogDatabase : RoomDatabase() {

    abstract fun issueContentDao(): BaseIssueContentDao

    abstract fun postContentDao(): BasePostContentDao

    companion object {
        /**
         * The app makes one, from the application context.
         */
        fun create(context: Context): CatalogDatabase =
            Room.databaseBuilder(context.applicationContext, CatalogDatabase::class.java, "catalog.db").build()
    }
}
