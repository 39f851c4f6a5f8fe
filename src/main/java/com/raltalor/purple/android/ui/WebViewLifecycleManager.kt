package com.raltalor.purple.android.ui

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.view.children
import com.raltalor.purple.android.MainActivity
import com.raltalor.purple.android.commons.ktx.createCoroutineScope
import com.raltalor.purple.android.lifecycle.AppLifecycleEvent
import dispatchers.DispatcherProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import services.LifecycleService

/**
 * A manager to handle the lifecycle of WebView instances.
 * It pauses and resumes WebView timers according to the app's lifecycle events.
 * It also resolves the WebView instance from the given activity.
 */
class WebViewLifecycleManager(
    private val activity: MainActivity,
    private val lifecycleService: LifecycleService,
    private val dispatcherProvider: DispatcherProvider,
) {

    // Depth-first search for the first WebView in the view hierarchy
    private fun findWebView(view: View): WebView? {
        if (view is WebView) {
            return view
        }
        if (view is ViewGroup) {
            view.children.forEach { child ->
                val webView = findWebView(child)
                if (webView != null) {
                    return webView
                }
            }
        }
        return null
    }

    /**
     * Looked up on every event rather than cached, so a WebView added or replaced later is still
     * found. With no WebView, the event is ignored.
     */
    private fun resolveWebView(): WebView? =
        activity.findViewById<View>(android.R.id.content)?.let(::findWebView)

    /**
     * With a SupervisorJob, a failing child does not cancel the scope's job. Its parent is the
     * activity's lifecycle job, so the scope ends when the activity is destroyed.
     */
    private val scope = createCoroutineScope(
        SupervisorJob(activity.lifecycleScope.coroutineContext[Job]),
        dispatcherProvider.main,
    )

    init {
        lifecycleService
            .events.onEach { event ->
                if (event == AppLifecycleEvent.Resumed || event == AppLifecycleEvent.Started) {
                    // WebView timers are process-wide, so pausing or resuming through one WebView
                    // affects every WebView in the app.
                    resolveWebView()?.resumeTimers()
                } else if (event == AppLifecycleEvent.Paused || event == AppLifecycleEvent.Stopped) {
                    resolveWebView()?.pauseTimers()
                }
            }
            .launchIn(scope)
    }
}
