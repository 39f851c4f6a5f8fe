/*
 * Five string match operators; fetchIssues uses IN with a list of ids.
 */
package com.raltalor.purple.android.catalog.graphql

enum class StringOperation {
    EQ, CONTAINS, STARTS_WITH, ENDS_WITH, IN
}
