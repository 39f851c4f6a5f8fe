package com.raltalor.purple.android.content.manager.database

/**
 * Why a download failed.
 */
enum class DownloadFailureCause {
    NETWORK, INSUFFICIENT_SPACE, CORRUPT
}
