/*
 * Three catalog content kinds: BUNDLE, ISSUE and POST, nothing more.
 */
package com.raltalor.purple.android.catalog.graphql

enum class ContentType {
    BUNDLE, ISSUE, POST
}
