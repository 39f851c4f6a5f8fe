package com.raltalor.purple.android.entitlement

/**
 * A change of the login state, with why it happened.
 */
data class EntitlementState(
    val loginState: EntitlementManager.LoginState,
    val reason: EntitlementManager.LoginStateChangeReason,
)
