package com.raltalor.purple.android.catalog.graphql

/**
 * Who may open a content: everyone (FREE) or only those who bought it.
 */
enum class Access {
    FREE, PURCHASABLE
}
