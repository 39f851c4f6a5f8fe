package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import dispatchers.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Base of the JavaScript interfaces the pages call. A call with a callback id is answered by
 * evaluating `_callback(callbackId, error, result)` in the web view: error is the [ErrorResult]
 * JSON (or null), result the call's result JSON (or null). Events are sent as `_event(name, data)`.
 */
abstract class BaseJavaScriptInterface(
    protected val webView: WebView,
    val dispatcherProvider: DispatcherProvider,
) {

    private val job = SupervisorJob()

    /** Runs the calls on the main thread; cancelled by [onDestroy]. */
    protected val coroutineScope: CoroutineScope = CoroutineScope(job + dispatcherProvider.main)

    /** Running event streams by their name; a stream stored under a taken name stops the one it replaces. */
    protected val jobMap: MutableMap<String, Job> = object : LinkedHashMap<String, Job>() {
        override fun put(key: String, value: Job): Job? = super.put(key, value)?.also { it.cancel() }
    }

    /** Runs [block] and answers the page with its result as JSON, or with the error. */
    protected fun CoroutineScope.runWithResult(callbackId: String, block: suspend CoroutineScope.() -> Any?): Job =
        launch {
            val answer = try {
                null to gson.toJson(block())
            } catch (e: Exception) {
                logger.debug(e) { "JavaScript call $callbackId failed" }
                gson.toJson(e.toErrorResult()) to null
            }
            callback(callbackId, answer.first, answer.second)
        }

    /** Runs [block] and answers the page without a result, or with the error. */
    protected fun CoroutineScope.runWithoutResult(callbackId: String, block: suspend CoroutineScope.() -> Unit): Job =
        runWithResult(callbackId) {
            block()
            null
        }

    private fun callback(callbackId: String, error: String?, result: String?) {
        webView.evaluateJavascript("_callback(${gson.toJson(callbackId)}, $error, $result)", null)
    }

    /** Sends the event [event] with the JSON [data] to the page. */
    protected fun sendToWeb(event: String, data: String) {
        webView.evaluateJavascript("_event(${gson.toJson(event)}, $data)", null)
    }

    /** Sends [event] to the page on every emission of [flow]. */
    protected fun launchEventFlow(flow: Flow<Unit>, event: String): Job =
        flow.onEach { sendToWeb(event, "null") }.launchIn(coroutineScope)

    /** The given URL; IllegalArgumentException with [lazyMessage] when it is null or blank. */
    protected fun resolveUrl(value: String?, lazyMessage: () -> String): String {
        require(!value.isNullOrBlank(), lazyMessage)
        return value
    }

    /** The page is gone: stops every call and stream. */
    open fun onDestroy() {
        jobMap.clear()
        job.cancel()
    }

    /** A new page is loaded: stops the running calls and streams. */
    open fun onReset() {
        jobMap.clear()
        job.cancelChildren()
    }
}
