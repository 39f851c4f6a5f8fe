package com.raltalor.purple.android.content

/**
 * Where a content package's download stands; stored by name.
 */
enum class DownloadState {
    QUEUED, DOWNLOADING, COMPLETED, FAILED
}
