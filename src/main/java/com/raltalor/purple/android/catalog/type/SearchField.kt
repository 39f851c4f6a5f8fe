package com.raltalor.purple.android.catalog.type

/**
 * What a full-text search looks in.
 */
enum class SearchField {
    NAME, DESCRIPTION, TEXT
}
