package com.raltalor.purple.android.catalog.graphql

/**
 * An error the server reported beside data it could still deliver.
 */
data class NonFatalError(val message: String)
