/*
 * Five integer comparison operators, the same set as DateOperation.
 */
package com.raltalor.purple.android.catalog.graphql

enum class IntOperation {
    EQ, LT, LE, GT, GE
}
