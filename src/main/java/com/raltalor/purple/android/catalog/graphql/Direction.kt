/*
 * Sort direction: ASC or DESC, plain constants without further members.
 */
package com.raltalor.purple.android.catalog.graphql

enum class Direction {
    ASC, DESC
}
