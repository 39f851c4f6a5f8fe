package com.raltalor.purple.android.config

/**
 * The release channel named by the release_mode resource; TEST is the preview app.
 */
enum class ReleaseMode {
    TEST,
    PRODUCTION
}
