package com.raltalor.purple.android.content

/**
 * Whether a package's file is still to come, or arrived and passed or failed its check.
 */
enum class FileState {
    PENDING, VALID, INVALID
}
