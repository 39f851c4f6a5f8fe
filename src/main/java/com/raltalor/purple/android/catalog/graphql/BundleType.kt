/*
 * Two bundle kinds, BUNDLE and COLLECTION, as plain constants.
 */
package com.raltalor.purple.android.catalog.graphql

enum class BundleType {
    BUNDLE, COLLECTION
}
