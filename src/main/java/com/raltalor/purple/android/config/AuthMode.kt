package com.raltalor.purple.android.config

import com.google.gson.JsonDeserializer
import com.google.gson.annotations.SerializedName

sealed class AuthMode(@SerializedName("mode") val mode: String) {

    object NoneMode : AuthMode("none")

    object EntitlementMode : AuthMode("entitlement")

    /**
     * @param clientId OAuth2 Client ID
     * @param tokenUrl OAuth2 URL to retrieve the access token
     * @param loginUrl Login URL to redirect the user
     */
    data class OAuthMode(
        @SerializedName("clientId") val clientId: String,
        @SerializedName("tokenUrl") val tokenUrl: String,
        @SerializedName("loginUrl") val loginUrl: String,
        @SerializedName("logoutUrl") val logoutUrl: String?
    ) : AuthMode("oauth")

    companion object {
        /**
         * Picks the subtype from the "mode" field. Only "oauth" needs the context to read the
         * remaining fields. A missing or unknown mode yields null, and non-object JSON throws from
         * asJsonObject.
         */
        val deserializer = JsonDeserializer<AuthMode> { json, _, context ->
            when (json?.asJsonObject?.get("mode")?.asString) {
                "none" -> NoneMode
                "entitlement" -> EntitlementMode
                "oauth" -> context?.deserialize<AuthMode>(json, OAuthMode::class.java)
                else -> null
            }
        }
    }
}
