/*
 * Four issue-state errors: NETWORK, INSUFFICIENT_SPACE, CORRUPT and UNKNOWN.
 */
package com.raltalor.purple.android.catalog.graphql

enum class CatalogIssueStateError {
    NETWORK, INSUFFICIENT_SPACE, CORRUPT, UNKNOWN
}
