package com.raltalor.purple.android.ui.web.catalog

/**
 * Why a download could not be paused.
 */
enum class PauseDownloadError {
    NOT_FOUND, NOT_DOWNLOADING
}
