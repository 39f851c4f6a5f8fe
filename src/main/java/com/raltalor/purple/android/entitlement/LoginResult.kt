package com.raltalor.purple.android.entitlement

/**
 * What a login gives: the session's tokens and the user's roles.
 */
typealias LoginResult = app.catalog.model.EntitlementResult
