/*
 * Two subscription kinds: AUTO_RENEWABLE and NON_RENEWABLE, no further members.
 */
package com.raltalor.purple.android.catalog.graphql

enum class SubscriptionType {
    AUTO_RENEWABLE, NON_RENEWABLE
}
