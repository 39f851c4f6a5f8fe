package com.raltalor.purple.android.entitlement

import android.net.Uri
import androidx.activity.ComponentActivity
import com.raltalor.purple.android.R
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.catalog.graphql.EntitlementError
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.commons.network.NetworkException
import com.raltalor.purple.android.config.AuthMode
import com.raltalor.purple.android.entitlement.EntitlementManager.EntitlementType
import com.raltalor.purple.android.entitlement.EntitlementManager.LoginState
import com.raltalor.purple.android.entitlement.EntitlementManager.LoginStateChangeReason
import com.raltalor.purple.android.kiosk.KioskController
import com.raltalor.purple.android.tracking.TrackingManager
import entitlements.EntitlementStore
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import logging.Logging
import prefs.PreferencesStore
import users.UserStore

/**
 * The session with the catalog server: logs in by credentials, external token or OAuth in the browser, keeps
 * the tokens, roles and login name in the stores (so a session outlives the app) and reports each state change.
 * Network failures are reported as [EntitlementError] with [EntitlementError.Code.NETWORK].
 */
class PurpleEntitlementManager(
    private val entitlementStore: EntitlementStore,
    private val userStore: UserStore,
    trackingManager: TrackingManager,
    private val entitlementHelper: EntitlementHelper,
    preferencesStore: PreferencesStore,
    actionUrlManager: ActionUrlManager,
    kioskProvider: Provider<KioskController>,
    private val catalogRepository: GraphQLCatalogRepository,
    purchaseHandler: PurchaseHandler,
    private val authHelper: AuthHelper,
) : EntitlementManager {

    private val initialState =
        if (entitlementStore.accessToken != null || entitlementStore.refreshToken != null) LoginState.LOGGED_IN else LoginState.LOGGED_OUT

    private val mutableLoginStateChanges = MutableStateFlow(EntitlementState(initialState, LoginStateChangeReason.NONE))

    private val mutableLoginState = MutableStateFlow(initialState)

    override val loginStateChanges: StateFlow<EntitlementState> = mutableLoginStateChanges

    override val loginState: StateFlow<LoginState> = mutableLoginState

    override val accessToken: String?
        get() = entitlementStore.accessToken

    override val refreshToken: String?
        get() = entitlementStore.refreshToken

    override val loginName: String?
        get() = userStore.loginName

    override val roles: List<String>?
        get() = entitlementStore.roles

    override val isEntitled: Boolean
        get() = loginState.value == LoginState.LOGGED_IN && !roles.isNullOrEmpty()

    override val isLoginPending: Boolean
        get() = loginState.value == LoginState.LOGGING_IN

    override val isLoggedIn: Boolean
        get() = loginState.value == LoginState.LOGGED_IN || loginState.value == LoginState.LOGGED_IN_INVALID_CREDENTIALS

    override val entitlementType: EntitlementType
        get() = if (entitlementHelper.authMode is AuthMode.OAuthMode) EntitlementType.OAUTH else EntitlementType.NORMAL

    /**
     * The config has no field for it: a login at app start is required when the server's config logs in
     * through OAuth (the app's own browser login) and nobody is logged in.
     */
    override fun isAppStartLoginRequired(): Boolean = entitlementType == EntitlementType.OAUTH && !isLoggedIn

    private fun changeState(state: LoginState, reason: LoginStateChangeReason) {
        logger.info { "Login state $state ($reason)" }
        mutableLoginState.value = state
        mutableLoginStateChanges.value = EntitlementState(state, reason)
    }

    private fun store(result: LoginResult) {
        entitlementStore.accessToken = result.accessToken
        entitlementStore.refreshToken = result.refreshToken
        entitlementStore.roles = result.roles
    }

    /**
     * Runs a catalog call; a network failure becomes an [EntitlementError] with code NETWORK.
     */
    private suspend fun <T> call(block: suspend () -> T): T = try {
        block()
    } catch (e: NetworkException) {
        throw EntitlementError(EntitlementError.Code.NETWORK, e.message, e)
    }

    /**
     * A new session from [login]: LOGGING_IN while it runs, LOGGED_IN with the stored result after it; on a
     * failure the state before it comes back and the failure is thrown.
     */
    private suspend fun newSession(loginName: String?, login: suspend () -> LoginResult): LoginResult {
        val previous = loginStateChanges.value
        changeState(LoginState.LOGGING_IN, LoginStateChangeReason.USER)
        val result = try {
            call(login)
        } catch (e: Exception) {
            changeState(previous.loginState, previous.reason)
            throw e
        }
        store(result)
        userStore.loginName = loginName
        changeState(LoginState.LOGGED_IN, LoginStateChangeReason.USER)
        return result
    }

    override suspend fun updateSession(
        accessToken: String,
        refreshToken: String,
        loginName: String,
        roles: List<String>
    ): LoginResult = newSession(loginName) { LoginResult(accessToken, refreshToken, roles) }

    override suspend fun loginWithCredentials(username: String, password: String): LoginResult =
        newSession(username) { catalogRepository.login(username, password) }

    override suspend fun loginWithExternalToken(externalToken: String): LoginResult =
        newSession(null) { catalogRepository.loginWithExternalToken(externalToken) }

    /**
     * Opens the config's login URL in the browser with the client id and a callback URL
     * (`<app_scheme>://entitlement/auth/callback?nonce=...`) as `redirect_uri`; the callback's `code` is the
     * external token the catalog server logs in with.
     */
    override suspend fun loginWithOAuth(activity: ComponentActivity): LoginResult {
        val oAuth = entitlementHelper.authMode as? AuthMode.OAuthMode
            ?: throw IllegalStateException("The app config has no OAuth login")
        val callbackUri = "${activity.getString(R.string.app_scheme)}://entitlement/auth/callback"
        val redirectUri = Uri.parse(callbackUri).buildUpon()
            .appendQueryParameter("nonce", UUID.randomUUID().toString()).build().toString()
        val loginUrl = Uri.parse(oAuth.loginUrl).buildUpon()
            .appendQueryParameter("client_id", oAuth.clientId)
            .appendQueryParameter("redirect_uri", redirectUri)
            .build().toString()
        return newSession(null) {
            val callback = try {
                authHelper.performAuth(activity, loginUrl, Pattern.compile(Pattern.quote(redirectUri) + ".*"), {}) { uri ->
                    uri?.toString()?.startsWith(callbackUri) == true
                }
            } catch (e: CancellationException) {
                // Only the auth attempt was cancelled while this coroutine is still active.
                currentCoroutineContext().ensureActive()
                throw OAuthCancelledException(e.message, e)
            }
            val code = callback.uri.getQueryParameter("code")
                ?: throw EntitlementError(EntitlementError.Code.AUTHENTICATION_ERROR, "No code in the OAuth callback")
            catalogRepository.loginWithExternalToken(code)
        }
    }

    /**
     * Silently refreshes a stored session; without one, or when that fails, an OAuth config logs in through
     * the browser, otherwise the failure is thrown (a NORMAL login needs the user's credentials).
     */
    override suspend fun login(activity: ComponentActivity) {
        try {
            refreshSession()
        } catch (e: EntitlementError) {
            logger.info { "Silent login failed: ${e.code}" }
            if (entitlementType != EntitlementType.OAUTH) throw e
            loginWithOAuth(activity)
        }
    }

    override suspend fun logout() {
        changeState(LoginState.LOGGING_OUT, LoginStateChangeReason.USER)
        withContext(Dispatchers.IO) {
            entitlementStore.clear()
            userStore.clear()
        }
        changeState(LoginState.LOGGED_OUT, LoginStateChangeReason.USER)
    }

    override fun clearTokens(accessTokenOnly: Boolean, refreshTokenOnly: Boolean) {
        if (accessTokenOnly) entitlementStore.accessToken = null
        if (refreshTokenOnly) entitlementStore.refreshToken = null
    }

    /**
     * Gets a new token pair: an OAuth session exchanges both tokens, a NORMAL one uses its refresh token. A
     * refused refresh leaves the user logged in with invalid credentials.
     */
    override suspend fun refreshSession(): LoginResult {
        val refreshToken = refreshToken
            ?: throw EntitlementError(EntitlementError.Code.AUTHENTICATION_ERROR, "No session to refresh")
        val accessToken = accessToken
        val result = try {
            call {
                if (entitlementType == EntitlementType.OAUTH && accessToken != null) {
                    catalogRepository.exchangeTokens(accessToken, refreshToken)
                } else {
                    catalogRepository.refreshAccessToken(refreshToken)
                }
            }
        } catch (e: EntitlementError) {
            if (e.code != EntitlementError.Code.NETWORK) {
                changeState(LoginState.LOGGED_IN_INVALID_CREDENTIALS, LoginStateChangeReason.AUTOMATIC)
            }
            throw e
        }
        store(result)
        if (loginState.value != LoginState.LOGGED_IN) changeState(LoginState.LOGGED_IN, LoginStateChangeReason.AUTOMATIC)
        return result
    }

    /**
     * Asks the server for the session of the access token; if it knows none, the session is refreshed.
     */
    override suspend fun checkSessionValidity() {
        val accessToken = accessToken ?: return
        try {
            entitlementStore.roles = call { catalogRepository.fetchUser(accessToken) }.roles
        } catch (e: EntitlementError) {
            if (e.code == EntitlementError.Code.NETWORK) throw e
            refreshSession()
        }
    }

    companion object : Logging()
}
