package com.raltalor.purple.android.catalog.db.catalog

/**
 * Whether a publication appears in issues or as a channel of posts.
 */
enum class PublicationType {
    MAGAZINE, CHANNEL
}
