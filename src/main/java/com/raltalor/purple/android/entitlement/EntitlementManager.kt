package com.raltalor.purple.android.entitlement

import androidx.activity.ComponentActivity
import kotlinx.coroutines.flow.StateFlow

/**
 * Interface for handling entitlement and acquiring new tokens/session
 */
interface EntitlementManager {

  /**
   * Available entitlement types
   */
  enum class EntitlementType {
    /**
     * Normal entitlement by username/password
     */
    NORMAL,

    /**
     * New entitlement based on OAuth2 tokens, e.g SAML
     */
    OAUTH
  }

  /**
   * List of all possible entitlement states
   */
  enum class LoginState {
    /** the user is not logged in. This is the default state */
    LOGGED_OUT,
    /** a login attempt is currently ongoing */
    LOGGING_IN,
    /** the user is correctly logged in */
    LOGGED_IN,
    /** the user is logged in, but mostly not entitled for content */
    LOGGED_IN_INVALID_CREDENTIALS,
    /** a logout attempt is currently ongoing */
    LOGGING_OUT;

    companion object {

      @JvmStatic
      fun parse(state : String): LoginState {
        return try {
          // valueOf matches names exactly and case-sensitively; "LOGGED_IN" parses, "logged_in"
          // does not.
          valueOf(state)
        } catch (e: Exception) {
          // Any unknown name falls back to the default state, so parsing never throws.
          LOGGED_OUT
        }
      }
    }
  }

  /**
   * List of possible entitlement state change reasons
   */
  enum class LoginStateChangeReason {
    /** no reason specified or reason itself e.g. after app start */
    NONE,
    /** interaction with the user */
    USER,
    /** automatic checks by the app or server request */
    AUTOMATIC;

    companion object {
      @JvmStatic
      fun parse(state : String): LoginStateChangeReason {
        return try {
          // Same exact-name rule as LoginState.parse; "USER" parses, "user" falls back.
          valueOf(state)
        } catch (e: Exception) {
          // Unrecognised reasons become NONE instead of propagating the exception.
          NONE
        }
      }
    }
  }

  /**
   * Flow for [EntitlementState] changes
   */
  val loginStateChanges: StateFlow<EntitlementState>

  /**
   * Synchronously returns the current state of the login.
   */
  val loginState: StateFlow<LoginState>

  /**
   * Synchronously returns current access token or null if not logged in.
   */
  val accessToken: String?

  /**
   * Synchronously returns current refresh token or null if not logged in.
   */
  val refreshToken: String?

  /**
   * Synchronously returns current login name or null if not logged in.
   */
  val loginName: String?

  /**
   * Synchronously returns a list of roles the user has.
   */
  val roles: List<String>?

  /**
   * Synchronously returns true if account has the specified roles.
   */
  val isEntitled:Boolean

  /**
   * Synchronously returns true if an authentication request is currently pending
   */
  val isLoginPending: Boolean

  /**
   * Synchronously returns true if we are logged in
   */
  val isLoggedIn: Boolean

  /**
   * Synchronously returns the type of the used entitlement
   */
  val entitlementType: EntitlementType

  /**
   * Acquire session with given authentication-token, eg. via Browser
   */
  suspend fun updateSession(
    accessToken: String,
    refreshToken: String,
    loginName: String,
    roles: List<String>
  ): LoginResult

  /**
   * Acquire new session with given username/password.
   */
  suspend fun loginWithCredentials(username: String, password: String): LoginResult

  /**
   * Acquire new session via external OAuth2 authorization server, e.g. SAML.
   */
  suspend fun loginWithExternalToken(externalToken: String): LoginResult

  /**
   * Acquire new session via OAuth based server UI/Browser login.
   */
  suspend fun loginWithOAuth(activity: ComponentActivity): LoginResult


  /**
   * Performs a silent login
   * In case of a failure an interaction with the user will be started
   */
  suspend fun login(activity: ComponentActivity)

  /**
   * Logout of current session, only tokens for this session will be deleted
   */
  suspend fun logout()

  /**
   * Clear locally stored tokens
   */
  fun clearTokens(accessTokenOnly: Boolean, refreshTokenOnly: Boolean)

  /**
   * Tries to refresh the current session, implementation depends on entitlement type
   */
  suspend fun refreshSession(): LoginResult

  /**
   * Checks if session has not expired yet, and updates it if necessary
   */
  suspend fun checkSessionValidity()

  /**
   * Synchronously returns true if the app requires a login before the kiosk opens
   */
  fun isAppStartLoginRequired(): Boolean
}
