/*
 * Three install states, including PARTIALLY_INSTALLED, with no behaviour attached.
 */
package com.raltalor.purple.android.catalog.graphql

enum class CatalogIssueInstallState {
    NOT_INSTALLED, INSTALLED, PARTIALLY_INSTALLED
}
