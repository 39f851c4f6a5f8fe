package com.raltalor.purple.android.entitlement

import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlHandler
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.commons.utils.ActivityUtils
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class AuthHelper(private val actionUrlManager: ActionUrlManager) {

  companion object : logging.Logging()

  private class PatternActionUrlHandler(
    private val pattern: Pattern,
    private val helper: AuthHelper,
    private val continuation: CancellableContinuation<ActionUrl>
  ) : ActionUrlHandler {

    /**
     * Advertises just the single pattern this auth attempt is waiting for.
     */
    override val supportedActionUrls = MutableStateFlow(listOf(pattern))

    override suspend fun handleActionUrl(actionUrl: ActionUrl): Boolean {
      var handled = false
      // matches() requires the whole URL string to match the pattern, not just a part of it.
      if (pattern.matcher(actionUrl.uri.toString()).matches()) {
        handled = true
        // Unregistering before resuming keeps a later matching URL from reaching this handler and
        // resuming the continuation a second time.
        helper.actionUrlManager.removeActionUrlHandler(this)
        continuation.resume(actionUrl)
      }
      return handled
    }
  }

  /**
   * Starts an authentication flow through a web browser and waits until it is either completed or
   * aborted by closing the web browser window
   *
   * An `actionUrl` needs to be provided  which can be used  to inform the caller about the end of
   * the flow. If the web browser window is closed without having reached this `actionUrl` this
   * function will throw a [CancellationException].
   *
   * @return The [ActionUrl] that was reached with this flow
   */
  suspend fun performAuth(
    activity: ComponentActivity,
    fullUrl: String,
    pattern: Pattern,
    onCancel: () -> Unit,
    verify: (uri: Uri?) -> Boolean
  ): ActionUrl = suspendCancellableCoroutine { continuation ->
    var job: Job? = null

    val handler = PatternActionUrlHandler(pattern, this, continuation)
    // However the coroutine is cancelled, onCancel runs, the handler is unregistered and the
    // verify job stops; job is still null if cancellation comes before it is launched.
    continuation.invokeOnCancellation {
      logger.info { "Cancel auth attempt" }
      onCancel()
      actionUrlManager.removeActionUrlHandler(handler)
      job?.cancel()
    }
    actionUrlManager.addActionUrlHandler(handler)
    // If the browser could not be started, no check is scheduled and the call waits only for a
    // matching action URL or outside cancellation.
    if (ActivityUtils.startActivity(activity, fullUrl, Intent.FLAG_ACTIVITY_SINGLE_TOP)) {
      activity.lifecycleScope.launch {
        // Poll until the activity has returned to the CREATED state before checking the result.
        do {
          val currentState = activity.lifecycle.currentState
          logger.trace { "Waiting for CREATED state, currently: $currentState" }
          // Checked every 100 ms; the loop ends only once the state reads exactly CREATED.
          delay(100L)
        } while (currentState != Lifecycle.State.CREATED)
        job = activity.lifecycleScope.launch {
          // Goes on once the activity is in front again, i.e. the browser was left.
          activity.lifecycle.whenResumed {}
          // Waits 500 ms before reading the activity intent data that verify inspects for an auth
          // result.
          delay(500L)
          if (!verify(activity.intent.data)) {
            // this is no auth result, consider user canceled authentication
            if (continuation.isActive) {
              continuation.cancel(CancellationException("Authentication cancelled"))
            }
          }
        }
      }
    }
  }
}
