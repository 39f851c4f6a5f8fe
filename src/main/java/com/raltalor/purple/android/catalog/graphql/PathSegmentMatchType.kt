/*
 * Four things a looked-up path segment can match, as plain constants.
 */
package com.raltalor.purple.android.catalog.graphql

enum class PathSegmentMatchType {
    COLLECTION, CONTENT, REDIRECT, TAXONOMY
}
