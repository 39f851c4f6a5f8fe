/*
 * Unit for additional back-issue unlocks: CONTENTS or DAYS.
 */
package com.raltalor.purple.android.catalog.graphql

enum class AppSubscriptionAdditionalBackIssueUnlocksUnit {
    CONTENTS, DAYS
}
