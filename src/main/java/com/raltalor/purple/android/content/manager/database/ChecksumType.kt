package com.raltalor.purple.android.content.manager.database

/**
 * How a package file's checksum was made.
 */
enum class ChecksumType {
    NONE, SHA256
}
