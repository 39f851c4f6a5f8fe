/*
 * Two list matching modes: CONTAINS_ANY and CONTAINS_ALL, plain constants.
 */
package com.raltalor.purple.android.catalog.graphql

enum class ListOperation {
    CONTAINS_ANY, CONTAINS_ALL
}
