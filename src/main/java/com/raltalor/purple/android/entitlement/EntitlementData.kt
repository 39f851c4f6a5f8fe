package com.raltalor.purple.android.entitlement

/**
 * The tokens and roles a login gives.
 */
interface EntitlementData {
    fun roles(): List<String>
    fun refreshToken(): String?
    fun accessToken(): String
}
