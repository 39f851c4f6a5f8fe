/*
 * Two publication product kinds, declared as bare constants without members.
 */
package com.raltalor.purple.android.catalog.graphql

enum class PublicationProductType {
    BACK_ISSUE_COMPLETION, REPEATABLE_ISSUE_PURCHASE
}
