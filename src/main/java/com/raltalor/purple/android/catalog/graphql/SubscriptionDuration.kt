/*
 * Five subscription periods, from WEEK up to YEAR, as constants.
 */
package com.raltalor.purple.android.catalog.graphql

enum class SubscriptionDuration {
    WEEK, MONTH, QUARTER, HALF_YEAR, YEAR
}
