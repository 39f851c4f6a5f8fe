/*
 * Holds an access token, an optional refresh token and roles, returning each stored property
 * unchanged through EntitlementData.
 */
package app.catalog.model

import com.raltalor.purple.android.entitlement.EntitlementData

data class EntitlementResult(
    val accessToken: String,
    val refreshToken: String?,
    val roles: List<String>
) : EntitlementData {
    override fun roles(): List<String> = roles

    override fun refreshToken(): String? = refreshToken

    override fun accessToken(): String = accessToken
}
