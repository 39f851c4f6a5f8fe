package com.raltalor.purple.android.status

/**
 * Outcome of the app-status check.
 */
enum class AppGuardResponseCode {
    OK,
    OFFLINE,
    LOCALE_CHANGED,
    UPDATE_REQUIRED,
    FORBIDDEN,
    UNKNOWN
}
