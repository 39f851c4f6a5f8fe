package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import catalogserver.CatalogServer
import com.raltalor.purple.android.AppHost
import com.raltalor.purple.android.AppHost.runUntil
import com.raltalor.purple.android.ui.web.WebBridgeHost.home
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView

/** The home web view's timers follow the app into the background and back. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WebViewTimersTest.TimersShadow::class])
class WebViewTimersTest {

    /** Robolectric's web view keeps no timer state: this one does. */
    @Implements(WebView::class)
    class TimersShadow : ShadowWebView() {
        var timersPaused = false

        @Implementation
        protected fun pauseTimers() {
            timersPaused = true
        }

        @Implementation
        protected fun resumeTimers() {
            timersPaused = false
        }
    }

    private val server = CatalogServer.start(0, AppHost.serverData())

    @After
    fun close() {
        server.stop()
    }

    @Test
    fun timersPauseInTheBackgroundAndResumeInTheForeground() {
        val timers = Shadow.extract<TimersShadow>(home(server))
        // The process lifecycle is one per class loader, which test classes share: driven here as Android would.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        runUntil { timers.timersPaused }
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        runUntil { !timers.timersPaused }
    }
}
