/*
 * An exception carrying one code from a fixed set; the code is derived from the server's code
 * text.
 */
package com.raltalor.purple.android.catalog.graphql

/**
 * A login the catalog server refused, with the server's error code.
 */
class EntitlementError(val code: Code, message: String? = null, cause: Throwable? = null) : Exception(message, cause) {

    enum class Code {
        WRONG_PASSWORD_OR_USERNAME,
        AUTHENTICATION_ERROR,
        WRONG_PASSWORD,
        INSTALLATION_LIMIT_EXCEEDED,
        USER_DEACTIVATED,
        SYSTEM_ERROR_IN_REMOTE_SYSTEM,
        PARAMETER_ERROR_IN_REMOTE_SYSTEM,
        ALREADY_LOGGED_IN,
        NETWORK,
        UNKNOWN;

        companion object {
            /**
             * Matches by exact constant name only. Null, or a differently cased string such as
             * wrong_password, falls back to UNKNOWN.
             */
            fun of(code: String?): Code = entries.firstOrNull { it.name == code } ?: UNKNOWN
        }
    }
}
