/*
 * Two redirect kinds, PERMANENT and TEMPORARY, as plain constants.
 */
package com.raltalor.purple.android.catalog.graphql

enum class RedirectType {
    PERMANENT, TEMPORARY
}
