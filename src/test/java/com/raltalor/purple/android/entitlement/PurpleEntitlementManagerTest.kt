/*
 * Checks PurpleEntitlementManager as built by PurpleEntitlementManagerFactory with real stores and
 * a repository against the stub catalog server. Each call to manager fetches the app status for an
 * app id, places its config in the shared configManager and builds a new manager; a second call
 * therefore acts as an app restart that must find the session the stores kept. The tests cover
 * credential login and logout, login with an external token and token refresh, and OAuth login,
 * whose browser callback goes through the same ActionUrlManager that the manager's auth helper
 * listens to.
 */
package com.raltalor.purple.android.entitlement

import android.os.Looper
import androidx.activity.ComponentActivity
import app.catalog.model.CatalogRepositoryFactory
import catalogserver.CatalogServer
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.actionurls.toActionUrl
import com.raltalor.purple.android.catalog.DefaultCatalogQueryProvider
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.catalog.graphql.EntitlementError
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.config.AppConfigManager
import com.raltalor.purple.android.config.ConfigState
import com.raltalor.purple.android.entitlement.EntitlementManager.EntitlementType
import com.raltalor.purple.android.entitlement.EntitlementManager.LoginState
import com.raltalor.purple.android.entitlement.EntitlementManager.LoginStateChangeReason
import com.raltalor.purple.android.kiosk.KioskController
import com.raltalor.purple.android.tracking.TrackingManager
import entitlements.EntitlementStore
import java.nio.file.Paths
import java.time.Duration
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import locale.ConfigurationLocaleProvider
import metadata.MetadataManager
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.PreferencesStore
import users.UserStore

@RunWith(RobolectricTestRunner::class)
class PurpleEntitlementManagerTest {

    private val application = RuntimeEnvironment.getApplication()
    private val database = CatalogDatabase.create(application)
    private val server = CatalogServer.start(0, Paths.get("stubs/catalog-server"))
    /**
     * Shared by every manager of a test, so a config set for one app id stays until the next
     * manager call replaces it.
     */
    private val configManager = AppConfigManager(application, ConfigurationLocaleProvider(application), MetadataManager())
    /**
     * Shared so that the callback handled in the OAuth test reaches the login waiting in the
     * manager built earlier.
     */
    private val actionUrlManager = ActionUrlManager(GlobalScope)

    @After
    fun close() {
        server.stop()
        database.close()
    }

    private fun <T> call(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /** The manager as the app component builds it, with the config the server gives [appId]. */
    private fun manager(appId: String = "purple-kiosk"): PurpleEntitlementManager {
        val repository = CatalogRepositoryFactory.createRepository(
            application, "http://127.0.0.1:${server.port()}/graphql".toHttpUrl(), DefaultCatalogQueryProvider(), database,
            lazy { error("not used") }, ConnectivityService(application), GlobalScope, lazy { error("not used") },
            OkHttpClient.Builder().addInterceptor { it.proceed(it.request().newBuilder().header("app_id", appId).build()) }.build(),
        )
        // The cast fails unless the server answers Available; the config must be set before the
        // manager is built, since the entitlement type depends on it (NORMAL for purple-kiosk,
        // OAUTH for oauth-kiosk).
        configManager.appConfig = (call { repository.fetchAppStatus() } as ConfigState.Available).config
        return PurpleEntitlementManagerFactory.newInstance(
            EntitlementStore(application), UserStore(application), TrackingManager(emptyList(), emptyMap()),
            EntitlementHelper(configManager), PreferencesStore(), actionUrlManager, Provider { KioskController() }, repository,
            PurchaseHandler(), AuthHelperFactory.newInstance(actionUrlManager),
        )
    }

    @Test
    fun `logs in with credentials, keeps the session across restarts, refuses a wrong password and logs out`() {
        val manager = manager()
        val states = mutableListOf<LoginState>()
        // Unconfined collection records the current value at once, which is why the list starts
        // with LOGGED_OUT; this collection never ends on its own.
        GlobalScope.launch(Dispatchers.Unconfined) { manager.loginStateChanges.collect { states += it.loginState } }
        assertEquals(EntitlementType.NORMAL, manager.entitlementType)
        assertFalse(manager.isAppStartLoginRequired())

        val refused = assertThrows(EntitlementError::class.java) { call { manager.loginWithCredentials("reader", "wrong") } }
        assertEquals(EntitlementError.Code.WRONG_PASSWORD_OR_USERNAME, refused.code)
        // A refused login leaves the manager LOGGED_OUT.
        assertEquals(LoginState.LOGGED_OUT, manager.loginState.value)

        val session = call { manager.loginWithCredentials("editor", "letmein") }
        // The refused attempt shows up as LOGGING_IN followed by LOGGED_OUT, and the successful
        // one as LOGGING_IN followed by LOGGED_IN.
        assertEquals(listOf(LoginState.LOGGED_OUT, LoginState.LOGGING_IN, LoginState.LOGGED_OUT, LoginState.LOGGING_IN, LoginState.LOGGED_IN), states)
        assertEquals(EntitlementState(LoginState.LOGGED_IN, LoginStateChangeReason.USER), manager.loginStateChanges.value)

        // A new manager over the same stores must restore the token, login name and roles without
        // logging in again.
        val restarted = manager()
        assertTrue(restarted.isLoggedIn && restarted.isEntitled)
        assertEquals(listOf(session.accessToken, "editor"), listOf(restarted.accessToken, restarted.loginName))
        assertEquals(listOf("reader", "editor"), restarted.roles)

        call { restarted.logout() }
        assertEquals(EntitlementState(LoginState.LOGGED_OUT, LoginStateChangeReason.USER), restarted.loginStateChanges.value)
        assertNull(restarted.loginName)
        // After logout, yet another new manager starts logged out, so the stored session was
        // removed too.
        assertFalse(manager().isLoggedIn)
    }

    @Test
    fun `logs in with an external token, refreshes the session, clears chosen tokens and marks a refused refresh`() {
        val manager = manager()
        val session = call { manager.loginWithExternalToken("external-reader") }
        // The stub server maps the external token "external-reader" to the role list ["reader"].
        assertEquals(listOf("reader"), manager.roles)

        val refreshed = call { manager.refreshSession() }
        assertNotEquals(session.accessToken, refreshed.accessToken)
        // Refreshing returns a new access token, and the manager keeps both new tokens.
        assertEquals(listOf(refreshed.accessToken, refreshed.refreshToken), listOf(manager.accessToken, manager.refreshToken))

        // With accessTokenOnly set, only the access token is cleared and the refresh token stays.
        manager.clearTokens(accessTokenOnly = true, refreshTokenOnly = false)
        assertNull(manager.accessToken)
        assertEquals(refreshed.refreshToken, manager.refreshToken)

        // Putting stale tokens in place makes the next refresh fail, and a failed refresh leaves
        // the manager in LOGGED_IN_INVALID_CREDENTIALS.
        call { manager.updateSession("stale", "stale", "reader", listOf("reader")) }
        assertThrows(EntitlementError::class.java) { call { manager.refreshSession() } }
        assertEquals(LoginState.LOGGED_IN_INVALID_CREDENTIALS, manager.loginState.value)
    }

    @Test
    fun `OAuth logs in through the browser callback and ends as cancelled when the browser is left without one`() {
        val manager = manager("oauth-kiosk")
        assertEquals(EntitlementType.OAUTH, manager.entitlementType)
        // OAuth config requires a login at app start until a login has succeeded.
        assertTrue(manager.isAppStartLoginRequired())
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()

        // Unconfined runs loginWithOAuth up to its first suspension, by which point it has started
        // the browser activity read on the next line.
        val login = GlobalScope.async(Dispatchers.Unconfined) { manager.loginWithOAuth(activity.get()) }
        val browser = shadowOf(application).nextStartedActivity.data!!
        // Without its query, the browser URL is the server's login page.
        assertEquals("http://localhost:8765/login", browser.buildUpon().clearQuery().build().toString())
        val callback = browser.getQueryParameter("redirect_uri") + "&code=external-reader"
        // Handling the redirect URI with an added code resumes the waiting login, which then
        // returns the reader's roles.
        runBlocking { actionUrlManager.handleActionUrl(callback.toActionUrl()) }
        assertEquals(listOf("reader"), runBlocking { login.await() }.roles)
        assertFalse(manager.isAppStartLoginRequired())

        val cancelled = GlobalScope.async(Dispatchers.Unconfined) { manager.loginWithOAuth(activity.get()) }
        // Pausing and stopping the activity stands in for leaving to the browser; resuming without
        // any callback must end the second login with OAuthCancelledException.
        activity.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        activity.start().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(cancelled.getCompletionExceptionOrNull() is OAuthCancelledException)
        // The cancelled attempt keeps the earlier successful session, so the state stays
        // LOGGED_IN.
        assertEquals(LoginState.LOGGED_IN, manager.loginState.value)
    }
}
