/*
 * Bridges a WebView page to native app services: the page calls the @JavascriptInterface methods
 * to subscribe to catalog invalidation, connectivity and activity lifecycle events, to open URLs
 * externally, to run action URLs and to run a nonce-checked authentication flow. Connectivity and
 * lifecycle updates are serialized with gson and sent through sendToWeb under
 * "app.connectionState" and "app.lifecycle", while the merged invalidation flow is handed to
 * launchEventFlow under "app.invalidation". Lifecycle changes go into a state flow that is
 * collected in a scope owned by one supervisor job, and connectivity callbacks are gated by a flag
 * the page toggles. onReset drops both subscriptions, while onDestroy also ends the job and
 * detaches the lifecycle observer.
 */
package com.raltalor.purple.android.ui.web.app

import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.commons.connectivity.ConnectivityListener
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.commons.connectivity.NetworkType
import com.raltalor.purple.android.commons.ktx.createCoroutineScope
import com.raltalor.purple.android.commons.utils.ActivityUtils
import com.raltalor.purple.android.entitlement.AuthHelper
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.entitlement.EntitlementManager.LoginState
import com.raltalor.purple.android.kiosk.purchases.KioskPurchasesManager
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesManager
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import com.raltalor.purple.android.ui.web.JavascriptApiException
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.parseAs
import com.raltalor.purple.android.ui.web.validate
import logging.Logging
import util.activity
import com.raltalor.purple.android.R
import services.AccountService
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import utils.sha256
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch

/**
 * When registerActivityLifecycle is false no observer is attached, so the lifecycle state only
 * changes through outside calls to updateLifecycleState.
 */
internal class AppJavaScriptInterface(webView: WebView, dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(), private val accountService: AccountService, private val connectivityService: ConnectivityService, private val entitlementManager: EntitlementManager, private val kioskPurchasesManager: KioskPurchasesManager, private val subscriptionCodesManager: SubscriptionCodesManager, private val authHelper: AuthHelper, var actionUrlManager: ActionUrlManager, registerActivityLifecycle: Boolean = false) : BaseJavaScriptInterface(webView, dispatcherProvider), ConnectivityListener {

    /**
     * Lazy, so the context's activity is resolved on first use; require throws
     * IllegalArgumentException when it is not a ComponentActivity.
     */
    private val activity by lazy {
        val activity = webView.context.activity
        require(activity is ComponentActivity) { "Only ComponentActivity is supported" }
        activity
    }

    /**
     * Mirrors whether the page has lifecycle listeners, so that hasLifecycleListeners can tell
     * false-to-true and true-to-false transitions apart.
     */
    private var lifecycleListening = false

    /**
     * Read both before and inside the posted block, so a notification queued before the page
     * unsubscribed is dropped.
     */
    private var connectivityListening = false

    /**
     * Starts at STOPPED so that a new subscriber always receives a defined state; a StateFlow only
     * emits a value that is not equal to the current one.
     */
    private val lifecycleStateFlow = MutableStateFlow(
        LifecycleEventState(LifecycleEventType.STOPPED)
    )

    /**
     * Kept so that onDestroy removes exactly the observer added in init; it stays null when no
     * observer was registered.
     */
    private var lifecycleObserver: LifecycleObserver? = null

    private val supervisorJob = SupervisorJob()
    /**
     * Used only for lifecycle collection; cancelChildren stops that collector but leaves the scope
     * usable, and only supervisorJob.cancel ends it.
     */
    private val scope = createCoroutineScope(supervisorJob, dispatcherProvider.main)

    init {
        if (registerActivityLifecycle) {
            val observer = object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    updateLifecycleState(LifecycleEventType.STARTED)
                }

                override fun onResume(owner: LifecycleOwner) {
                    updateLifecycleState(LifecycleEventType.RESUMED)
                }

                override fun onPause(owner: LifecycleOwner) {
                    updateLifecycleState(LifecycleEventType.PAUSED)
                }

                override fun onStop(owner: LifecycleOwner) {
                    updateLifecycleState(LifecycleEventType.STOPPED)
                }
            }
            lifecycleObserver = observer
            activity.lifecycle.addObserver(observer)
        }
    }

    /**
     * The flags are cleared first, so posted connectivity blocks that are still pending see false
     * and send nothing.
     */
    private fun resetListeners() {
        lifecycleListening = false
        connectivityListening = false
        connectivityService.removeListener(this)
        supervisorJob.cancelChildren()
    }

    /**
     * Every state is logged, but it is only delivered while the page listens.
     */
    private fun notifyConnectivityState(state: String, type: String?) {
        logger.debug { "notifyConnectivityState[state=$state, type=$type]" }
        if (connectivityListening) {
            val stateInfo = ConnectionStateInfo(state, type)
            // Building the JSON and sending it run on the WebView's UI thread; for example,
            // ("ONLINE", "TYPE_WLAN") becomes a serialized ConnectionStateInfo.
            webView.post {
                if (connectivityListening) {
                    val data = gson.toJson(stateInfo)
                    sendToWeb("app.connectionState", data)
                }
            }
        }
    }

    /**
     * Wi-Fi is checked first, so a device with Wi-Fi reports TYPE_WLAN; any other connection is
     * reported as TYPE_3G.
     */
    private fun checkConnectivity() {
        if (connectivityService.isWifiConnected()) {
            notifyConnectivityState("ONLINE", "TYPE_WLAN")
        } else if (connectivityService.isConnected()) {
            notifyConnectivityState("ONLINE", "TYPE_3G")
        } else {
            notifyConnectivityState("OFFLINE", null)
        }
    }

    override fun onNetworkChanged(networkType: NetworkType) {
        // Any other network type sends nothing, so the page keeps its last reported state.
        when (networkType) {
            NetworkType.TYPE_WIFI -> notifyConnectivityState("ONLINE", "TYPE_WLAN")
            NetworkType.TYPE_MOBILE -> notifyConnectivityState("ONLINE", "TYPE_3G")
            else -> Unit
        }
    }

    override fun onNoConnection() {
        notifyConnectivityState("OFFLINE", null)
    }

    /**
     * The base teardown runs first, then the listeners are dropped, then the job itself is
     * cancelled, leaving the scope unusable for later launches.
     */
    override fun onDestroy() {
        super.onDestroy()
        resetListeners()
        supervisorJob.cancel()
        lifecycleObserver?.let {
            activity.lifecycle.removeObserver(it)
            lifecycleObserver = null
        }
    }

    /**
     * Unlike onDestroy, this keeps the supervisor job and the lifecycle observer, so the page can
     * subscribe again.
     */
    override fun onReset() {
        super.onReset()
        resetListeners()
    }

    /**
     * scan pairs the previous and the current login state, seeded with (LOGGED_OUT, LOGGED_OUT),
     * which is emitted first and then dropped by the filter. For example, LOGGING_IN followed by
     * LOGGED_IN yields (LOGGED_OUT, LOGGING_IN) and then (LOGGING_IN, LOGGED_IN), and only the
     * second pair passes. Every source is mapped to Unit so that merge yields one uniform event
     * stream.
     */
    @JavascriptInterface
    fun addInvalidationListener() {
        // Only completed login/logout transitions and invalidated credentials invalidate the catalog
        val loginFlow = entitlementManager.loginStateChanges
            .scan(LoginState.LOGGED_OUT to LoginState.LOGGED_OUT) { old, new ->
                old.second to new.loginState
            }
            .filter { (old, new) ->
                (old == LoginState.LOGGING_OUT && new == LoginState.LOGGED_OUT) ||
                    (old == LoginState.LOGGING_IN && new == LoginState.LOGGED_IN) ||
                    (old == LoginState.LOGGED_IN && new == LoginState.LOGGED_IN_INVALID_CREDENTIALS)
            }
            .onEach {
                logger.info { "Entitlement changed -> catalog invalidated" }
            }
            .map { }
        val purchaseFlow = kioskPurchasesManager.purchaseChanges().onEach {
            logger.info { "Purchases changed -> catalog invalidated" }
        }.map { }
        val subscriptionCodesFlow = subscriptionCodesManager.subscriptionCodeChanges().onEach {
            logger.info { "Subscription codes changes -> catalog invalidated" }
        }.map { }
        val accountFlow = accountService.accountEvents().onEach {
            logger.info { "Account event $it -> catalog invalidated" }
        }.map { }

        // catch sits after merge, so an exception from any source is logged and ends the whole
        // merged flow.
        jobMap["invalidation"] = launchEventFlow(
            merge(
                loginFlow,
                purchaseFlow,
                subscriptionCodesFlow,
                accountFlow
            )
                .catch { t -> logger.error(t) { "Error: $t" } },
            "app.invalidation"
        )
    }

    @JavascriptInterface
    fun removeInvalidationListener() {
        // remove returns null when no listener was added, which makes this a no-op.
        jobMap.remove("invalidation")?.cancel()
    }

    /**
     * The connectivity listener is added only on a false-to-true transition and removed only on
     * true-to-false, so repeated true calls do not register it twice. The flag is set before
     * checkConnectivity, so every true call immediately pushes the current state.
     */
    @JavascriptInterface
    fun hasConnectionStateListeners(hasListeners: Boolean) {
        logger.debug { "AppJavaScriptInterface.hasConnectionStateListeners: $connectivityListening -> $hasListeners" }

        val previousState = connectivityListening

        connectivityListening = hasListeners

        if (previousState == false && hasListeners == true) {
            connectivityService.addListener(this)
        } else if (previousState == true && hasListeners == false) {
            connectivityService.removeListener(this)
        }
        if (hasListeners) {
            checkConnectivity()
        }
    }

    @JavascriptInterface
    fun hasLifecycleListeners(hasListeners: Boolean) {
        logger.debug { "AppJavaScriptInterface.hasLifecycleListeners: $lifecycleListening -> $hasListeners" }

        val previousState = lifecycleListening

        lifecycleListening = hasListeners

        // Collecting a StateFlow delivers its current value at once, so a new page listener gets
        // the latest state without waiting for a change.
        if (previousState == false && hasListeners == true) {
            lifecycleStateFlow.onEach { eventState ->
                val data = gson.toJson(eventState)
                sendToWeb("app.lifecycle", data)
            }.catch { t ->
                logger.warn { "Could not handle lifecycle event: ${t.message}" }
            }.launchIn(scope)
        } else if (previousState == true && hasListeners == false) {
            // This cancels every child of the scope, which is where the lifecycle collector runs.
            supervisorJob.cancelChildren()
        }

        // The running collector will not re-emit an unchanged value, so the latest state is sent
        // explicitly; this uses the base coroutineScope, which cancelChildren on supervisorJob
        // does not touch.
        if (previousState == true && hasListeners == true) {
            coroutineScope.launch(Dispatchers.Main) {
                val latestEventState = lifecycleStateFlow.value
                val data = gson.toJson(latestEventState)
                sendToWeb("app.lifecycle", data)
            }
        }
    }

    /**
     * Called by the observer from init; it is public, so other code can push states as well.
     */
    fun updateLifecycleState(lifecycleEventType: LifecycleEventType) {
        lifecycleStateFlow.value = LifecycleEventState(lifecycleEventType)
    }

    @JavascriptInterface
    fun openExternally(url: String?) {
        logger.debug { "openExternally[url=$url]" }
        // A null, empty or whitespace-only URL is ignored.
        if (!url.isNullOrBlank()) {
            val activity = webView.context.activity
            ActivityUtils.openExternally(activity, url)
        }
    }

    @JavascriptInterface
    fun performActionUrl(callbackId: String, requestJson: String?) {
        coroutineScope.runWithoutResult(callbackId) {
            // A parse or validation failure is thrown inside runWithoutResult, which reports it
            // against callbackId.
            val actionUrlRequest = requestJson.parseAs<ActionUrlRequest>().validate()
            val resolvedUrl = resolveUrl(actionUrlRequest.actionUrl) { "No valid actionUrl provided" }
            // The action URL is passed with an empty extras map; a false result becomes a
            // NOT_HANDLED error for the page.
            val handled = actionUrlManager.handleActionUrl(ActionUrl(Uri.parse(resolvedUrl), emptyMap()))
            if (!handled) {
                throw JavascriptApiException("NOT_HANDLED", "Action URL was not handled")
            }
        }
    }

    @JavascriptInterface
    fun performAuthentication(callbackId: String, requestJson: String?) {
        coroutineScope.runWithResult(callbackId) {
            val authRequest = requestJson.parseAs<AuthRequest>().validate()
            val url = resolveUrl(authRequest.url) { "No valid url provided" }
            val callbackParamName = resolveUrl(authRequest.callbackParamName) {
                "No valid callbackParamName provided"
            }
            // An as-cast throws ClassCastException when the context's activity is not a
            // ComponentActivity.
            val activity = webView.context.activity as ComponentActivity

            val actionUrl = try {
                // Only the SHA-256 hash of the random nonce goes into the callback URI, and the
                // success pattern requires that same hash, so only a redirect carrying this
                // request's nonce matches.
                val nonce = UUID.randomUUID().toString()
                val hashedNonce = nonce.sha256()
                val callbackUri = "${webView.resources.getString(R.string.app_scheme)}://entitlement/auth/callback"
                val callbackUriWithNonce =
                    Uri.parse(callbackUri).buildUpon().appendQueryParameter("nonce", hashedNonce).build().toString()
                // The target URL gains one query parameter, named by callbackParamName, whose
                // value is the encoded callback URI with its nonce.
                val authUrl = Uri.parse(url)
                    .buildUpon()
                    .appendQueryParameter(callbackParamName, callbackUriWithNonce)
                    .build()
                    .toString()
                // Pattern.quote makes the callback URI match literally, and the hashed nonce may
                // appear anywhere after it.
                val callbackSuccessRegexpWithHashedNonce =
                    Pattern.compile("${Pattern.quote(callbackUri)}.*nonce=$hashedNonce.*")
                authHelper.performAuth(
                    activity = activity,
                    fullUrl = authUrl,
                    pattern = callbackSuccessRegexpWithHashedNonce,
                    onCancel = {},
                    verify = { targetUri ->
                        targetUri?.toString()?.contains(callbackUri) == true
                    }
                )
            } catch (e: CancellationException) {
                // A cancellation from the auth flow becomes a CANCELLED error that keeps the
                // original message and cause.
                throw JavascriptApiException("CANCELLED", e.message, e)
            }
            // Each query parameter of the returned URI becomes one entry, holding its first value,
            // and a missing value becomes ""; for example, a callback ending in ?nonce=h&token=t
            // gives {nonce=h, token=t}.
            AuthResult(result = actionUrl.uri.queryParameterNames.associateWith { parameterName ->
                actionUrl.uri.getQueryParameter(parameterName).orEmpty()
            })
        }
    }

    /**
     * The companion extends Logging and supplies the logger used throughout the class.
     */
    companion object : Logging()
}
