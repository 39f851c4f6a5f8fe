/*
 * Five date comparison operators: EQ, LT, LE, GT and GE.
 */
package com.raltalor.purple.android.catalog.graphql

enum class DateOperation {
    EQ, LT, LE, GT, GE
}
