package com.raltalor.purple.android.content.manager.database

/**
 * An archive of a content package version (package_bundles table).
 */
data class PackageBundle(
    val id: String,
    val fileName: String,
    val size: Long,
    val packageId: String,
    val packageVersion: Int,
    val url: String?
)
