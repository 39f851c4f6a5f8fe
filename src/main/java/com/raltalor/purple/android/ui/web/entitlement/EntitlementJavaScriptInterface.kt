/*
 * Exposes entitlement operations to JavaScript running in a WebView: reading user data, logging
 * in, logging out, clearing tokens and refreshing the session. Each method annotated with
 * JavascriptInterface passes its callback id and its body to runWithResult or runWithoutResult on
 * the inherited coroutineScope. Results are UserData objects. They are built either from the
 * EntitlementManager's current fields or from the session that a login call returns.
 * EntitlementError codes are translated by mapErrorCode and rethrown as JavascriptApiException.
 * Login uses an external token first when one is given, and otherwise chooses credentials or OAuth
 * from the manager's entitlementType.
 */
package com.raltalor.purple.android.ui.web.entitlement

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.activity.ComponentActivity
import com.raltalor.purple.android.catalog.graphql.EntitlementError
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.entitlement.OAuthCancelledException
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import com.raltalor.purple.android.ui.web.JavascriptApiException
import com.raltalor.purple.android.ui.web.parseAs
import com.raltalor.purple.android.ui.web.validate
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import jsapi.InvalidateTokensParams
import jsapi.LoginParams
import jsapi.UpdateTokenParams
import jsapi.UserData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logging
import util.activity

/**
 * The WebView's context supplies the activity for OAuth login, and dispatcherProvider is only
 * passed on to the base class.
 */
class EntitlementJavaScriptInterface(
    webView: WebView,
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
    private val entitlementManager: EntitlementManager
) : BaseJavaScriptInterface(webView, dispatcherProvider) {

    // Builds the user data from the manager's current session and login state
    private fun createUserData(): UserData {
        return UserData(
            entitlementManager.refreshToken,
            entitlementManager.accessToken,
            entitlementManager.loginName,
            entitlementManager.roles,
            when (entitlementManager.loginState.value as EntitlementManager.LoginState) {
                // The cast of loginState.value throws if the value is not a LoginState. The
                // transitional states report the state being left, so LOGGING_IN still reads as
                // LOGGED_OUT and LOGGING_OUT still reads as LOGGED_IN, and the page sees only
                // three values.
                EntitlementManager.LoginState.LOGGED_OUT,
                EntitlementManager.LoginState.LOGGING_IN -> "LOGGED_OUT"

                EntitlementManager.LoginState.LOGGING_OUT,
                EntitlementManager.LoginState.LOGGED_IN -> "LOGGED_IN"

                EntitlementManager.LoginState.LOGGED_IN_INVALID_CREDENTIALS -> "RELOGIN_REQUIRED"
            }
        )
    }

    // Maps entitlement error codes to the error codes of the JavaScript API
    private fun mapErrorCode(code: EntitlementError.Code): String {
        // The when has no else branch, so a new EntitlementError.Code will not compile until it is
        // mapped here. For example, WRONG_PASSWORD and AUTHENTICATION_ERROR both become
        // INVALID_CREDENTIALS.
        return when (code) {
            EntitlementError.Code.WRONG_PASSWORD_OR_USERNAME,
            EntitlementError.Code.AUTHENTICATION_ERROR,
            EntitlementError.Code.WRONG_PASSWORD -> "INVALID_CREDENTIALS"

            EntitlementError.Code.INSTALLATION_LIMIT_EXCEEDED -> "INSTALLATION_LIMIT_EXCEEDED"
            EntitlementError.Code.USER_DEACTIVATED -> "USER_DEACTIVATED"
            EntitlementError.Code.SYSTEM_ERROR_IN_REMOTE_SYSTEM,
            EntitlementError.Code.PARAMETER_ERROR_IN_REMOTE_SYSTEM -> "CONFIGURATION_ERROR"

            EntitlementError.Code.ALREADY_LOGGED_IN -> "ALREADY_LOGGED_IN"

            EntitlementError.Code.NETWORK -> "NETWORK"

            EntitlementError.Code.UNKNOWN -> "UNKNOWN"
        }
    }

    @JavascriptInterface
    fun getUserData(callbackId: String) {
        // No login or refresh happens here, so the result is a snapshot of the manager's fields at
        // the moment the coroutine runs.
        coroutineScope.runWithResult(callbackId) { createUserData() }
    }

    @JavascriptInterface
    fun login(callbackId: String, params: String?) {
        coroutineScope.runWithResult(callbackId) {
            // Absent params become an all-null LoginParams. An OAUTH login still proceeds, because
            // that branch reads no params. A NORMAL login then fails on the blank username.
            val loginParams = params?.parseAs<LoginParams>()
                ?: LoginParams(
                    externalToken = null,
                    username = null,
                    password = null
                )

            // An external token takes precedence over entitlementType. A blank token counts as no
            // token and falls through to the type-based branch.
            if (!loginParams.externalToken.isNullOrBlank()) {
                // The labelled return makes this try expression the lambda's result, so the
                // entitlementType branch below is skipped.
                return@runWithResult try {
                    val entitlementSession = entitlementManager.loginWithExternalToken(
                        externalToken = loginParams.externalToken
                    )

                    // userId is read from the manager after the login, unlike the credentials
                    // branch, which reports the username it was given.
                    UserData(
                        refreshToken = entitlementSession.refreshToken,
                        accessToken = entitlementSession.accessToken,
                        loginState = "LOGGED_IN",
                        userId = entitlementManager.loginName,
                        roles = entitlementSession.roles
                    )
                } catch (e: EntitlementError) {
                    // When the error has no message, its code name is used instead. For example, a
                    // NETWORK error without a message is sent as code NETWORK with message
                    // "NETWORK".
                    throw JavascriptApiException(
                        mapErrorCode(e.code),
                        e.message ?: e.code.name,
                        e
                    )
                }
            }

            when (entitlementManager.entitlementType) {
                EntitlementManager.EntitlementType.NORMAL -> {
                    val username = loginParams.username
                    val password = loginParams.password
                    // A blank username is rejected before any login attempt. A null password is
                    // sent as an empty one.
                    if (username.isNullOrBlank()) {
                        throw IllegalArgumentException(
                            "No valid username provided"
                        )
                    }

                    try {
                        val entitlementSession = entitlementManager.loginWithCredentials(
                            username = username,
                            password = password.orEmpty()
                        )

                        // userId echoes the username as it was passed in, not the manager's
                        // loginName.
                        UserData(
                            refreshToken = entitlementSession.refreshToken,
                            accessToken = entitlementSession.accessToken,
                            loginState = "LOGGED_IN",
                            userId = username,
                            roles = entitlementSession.roles
                        )
                    } catch (e: EntitlementError) {
                        throw JavascriptApiException(
                            mapErrorCode(e.code),
                            e.message ?: e.code.name,
                            e
                        )
                    }
                }

                EntitlementManager.EntitlementType.OAUTH -> {
                    // This cast throws if the context does not resolve to a ComponentActivity.
                    // That exception escapes the catches below, which handle only
                    // OAuthCancelledException and EntitlementError.
                    val activity = webView.context.activity as ComponentActivity

                    try {
                        // loginWithOAuth receives the activity and runs on the main dispatcher.
                        // The UserData built inside becomes the value of withContext, and so of
                        // the try.
                        withContext(Dispatchers.Main) {
                            val entitlementSession = entitlementManager.loginWithOAuth(activity)

                            UserData(
                                refreshToken = entitlementSession.refreshToken,
                                accessToken = entitlementSession.accessToken,
                                loginState = "LOGGED_IN",
                                userId = entitlementManager.loginName,
                                roles = entitlementSession.roles
                            )
                        }
                    } catch (e: OAuthCancelledException) {
                        // A cancelled OAuth flow gets its own CANCELLED code instead of going
                        // through mapErrorCode.
                        throw JavascriptApiException(
                            "CANCELLED",
                            e.message,
                            e
                        )
                    } catch (e: EntitlementError) {
                        throw JavascriptApiException(
                            mapErrorCode(e.code),
                            e.message ?: e.code.name,
                            e
                        )
                    }
                }

                else -> {
                    // This branch is reached for any entitlement type other than NORMAL and OAUTH
                    // when no external token was given.
                    throw IllegalArgumentException(
                        "No valid params provided"
                    )
                }
            }
        }
    }

    @JavascriptInterface
    fun logout(callbackId: String) {
        coroutineScope.runWithoutResult(callbackId) {
            // The manager's logout is only called when it reports an entitlement, so a second
            // logout fails with NOT_LOGGED_IN.
            if (!entitlementManager.isEntitled) {
                throw JavascriptApiException(
                    "NOT_LOGGED_IN"
                )
            }

            try {
                entitlementManager.logout()
            } catch (e: OAuthCancelledException) {
                // Catch clauses are tried in order, so cancellation is matched before the general
                // Exception clause below can catch it.
                throw JavascriptApiException(
                    "CANCELLED",
                    e.message,
                    e
                )
            } catch (e: Exception) {
                // Any other failure is only logged, so the JavaScript call completes without an
                // error even if the logout failed.
                logger.error(e) { "Error during logout: ${e.message}" }
            }
        }
    }

    @JavascriptInterface
    fun invalidateTokens(callbackId: String, params: String?) {
        coroutineScope.runWithoutResult(callbackId) {
            // Null params become a default InvalidateTokensParams. Its two flags are passed as
            // accessTokenOnly and refreshTokenOnly.
            val invalidateTokensParams = params?.parseAs<InvalidateTokensParams>()
                ?: InvalidateTokensParams()

            // Unlike logout and updateToken, this runs without checking isEntitled.
            entitlementManager.clearTokens(
                accessTokenOnly = invalidateTokensParams.clearAccessToken,
                refreshTokenOnly = invalidateTokensParams.clearRefreshToken
            )
        }
    }

    @JavascriptInterface
    fun updateToken(callbackId: String, params: String?) {
        coroutineScope.runWithResult(callbackId) {
            // The params are parsed and validated before the entitlement check is made.
            val updateTokenParams =
                params?.parseAs<UpdateTokenParams>().validate()

            if (!entitlementManager.isEntitled) {
                throw JavascriptApiException("NOT_LOGGED_IN")
            }

            when {
                // VERIFY refreshes the session for every entitlement type. REFRESH does so only
                // for OAUTH, so REFRESH with a NORMAL entitlement falls through to the else branch
                // and fails.
                updateTokenParams.mode == UpdateTokenMode.VERIFY -> {
                    try {
                        entitlementManager.refreshSession()
                    } catch (e: EntitlementError) {
                        throw JavascriptApiException(
                            mapErrorCode(e.code),
                            e.message ?: e.code.name,
                            e
                        )
                    }
                }

                updateTokenParams.mode == UpdateTokenMode.REFRESH &&
                    entitlementManager.entitlementType == EntitlementManager.EntitlementType.OAUTH -> {
                    try {
                        entitlementManager.refreshSession()
                    } catch (e: EntitlementError) {
                        throw JavascriptApiException(
                            mapErrorCode(e.code),
                            e.message ?: e.code.name,
                            e
                        )
                    }
                }

                else -> {
                    throw IllegalArgumentException(
                        "No valid params provided"
                    )
                }
            }

            // The result is read back from the manager after the refresh rather than taken from
            // the value refreshSession returns.
            createUserData()
        }
    }

    /**
     * Extending Logging gives this class the logger used by logout.
     */
    companion object : Logging()
}
