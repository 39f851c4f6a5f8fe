/*
 * Checks that AppInitializationManager runs its StartupTask list in order, reports progress and a
 * final state, and stops at a failing task so a retry resumes from there. Both dispatchers are
 * Dispatchers.Main, so every task runs when the Robolectric main looper is idled. RecordingTask
 * appends its name to the shared log and then runs an action given the manager stored in current.
 * The first test also runs the tracking startup task against two recording services, one enabled
 * and one disabled in the config map, and then checks which calls each service receives.
 */
package com.raltalor.purple.android.core.startup

import android.os.Looper
import app.analytics.AnalyticsEvent
import app.analytics.AppSharedEvent
import com.raltalor.purple.android.RecordingService
import com.raltalor.purple.android.core.startup.AppInitializationManager.InitializationState
import com.raltalor.purple.android.core.startup.tasks.InitializeTrackingManager
import com.raltalor.purple.android.core.startup.tasks.InitializeWebViewRemoteDebugging
import com.raltalor.purple.android.tracking.TrackingConfig
import com.raltalor.purple.android.tracking.TrackingManager
import com.raltalor.purple.android.tracking.TrackingServiceConfig
import com.raltalor.purple.android.tracking.TrackingServiceContext
import dispatchers.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import startup.StartupTask
import javax.inject.Provider

@RunWith(RobolectricTestRunner::class)
class AppInitializationManagerTest {

    private val application = RuntimeEnvironment.getApplication()

    // Everything runs on the main looper, so idling it runs the tasks to their end.
    private val mainOnly = object : DispatcherProvider {
        override val io = Dispatchers.Main
        override val main = Dispatchers.Main
    }

    /**
     * Shared by all RecordingTask instances of a test, so the order of its entries is the order
     * the tasks ran.
     */
    private val log = mutableListOf<String>()

    @Test
    fun startRunsTasksInOrderAndTrackingGoesToEnabledServicesOnly() {
        val on = CallRecordingService("on")
        val off = CallRecordingService("off")
        // {MISSING} names no event parameter, so the test can show how an unmatched placeholder is
        // rendered.
        val config = mapOf("ISSUE_OPENED" to TrackingConfig(mapOf("action" to "open/{ISSUE_ID}/{MISSING}")))
        val trackingManager = TrackingManager(
            listOf(on, off),
            mapOf("on" to TrackingServiceConfig(true, config), "off" to TrackingServiceConfig(false, config))
        )
        val manager = manager(
            InitializeWebViewRemoteDebugging(application),
            InitializeTrackingManager(Provider { trackingManager }),
            RecordingTask("last") { manager -> log += "state ${manager.initializationState().value}" }
        )

        // The second start must not run the tasks again; log holds "last" only once.
        manager.start()
        manager.start()
        idle()

        // "last" sees Progress(66) while it runs, which fits two of three tasks finished (2 * 100
        // / 3 = 66 in integer division).
        assertEquals(listOf("last", "state ${InitializationState.Progress(66)}"), log)
        // Checking is the state once every task has finished.
        assertEquals(InitializationState.Checking, manager.initializationState().value)
        // Starting the tracking manager enables only the service whose config entry is true.
        assertEquals(listOf("enable"), on.calls)
        assertTrue(off.calls.isEmpty())

        trackingManager.trackEvent(AnalyticsEvent("ISSUE_OPENED", "42", "Spring"))
        trackingManager.trackEvent(AppSharedEvent())
        trackingManager.isEnabled = false
        trackingManager.trackEvent(AnalyticsEvent("ISSUE_OPENED", "43", "Summer"))
        // "42" fills {ISSUE_ID} and {MISSING} becomes empty, giving "open/42/"; AppSharedEvent
        // adds no call, and setting isEnabled to false calls disable, after which the "43" event
        // records nothing.
        assertEquals(listOf("enable", "action open/42/", "disable"), on.calls)
        assertTrue(off.calls.isEmpty())
    }

    @Test
    fun failedTaskStopsTheRunAndRetryGoesOnFromIt() {
        // failures-- > 0 is true only on the first call (1 > 0, then 0 > 0 is false), so flaky
        // throws once.
        var failures = 1
        val manager = manager(
            RecordingTask("first"),
            RecordingTask("flaky") { if (failures-- > 0) throw IllegalStateException("offline") },
            RecordingTask("last")
        )

        manager.start()
        idle()
        val failed = manager.initializationState().value as InitializationState.Failed
        assertEquals("offline", failed.error.message)
        // "last" never ran, so a failure stops the run at the failing task.
        assertEquals(listOf("first", "flaky"), log)

        // Retrying twice before idling runs the tasks only once more, and the log shows the run
        // resumes at flaky instead of repeating first.
        manager.retryInitialization()
        manager.retryInitialization()
        idle()
        assertEquals(InitializationState.Checking, manager.initializationState().value)
        assertEquals(listOf("first", "flaky", "flaky", "last"), log)
    }

    private lateinit var current: AppInitializationManager

    private fun manager(vararg tasks: StartupTask): AppInitializationManager {
        // SupervisorJob keeps one failing child from cancelling the scope, so a retry can still
        // launch work on it.
        current = AppInitializationManager(tasks.toList(), CoroutineScope(SupervisorJob()), mainOnly)
        return current
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Tasks read current when they run, so the manager that is being built is the one they record.
     */
    private inner class RecordingTask(
        name: String,
        private val action: (AppInitializationManager) -> Unit = {}
    ) : StartupTask(name) {
        override suspend fun performInitialization() {
            log += name
            action(current)
        }
    }

    /** Records the calls the tracking manager makes on it. */
    private inner class CallRecordingService(configKey: String) : RecordingService(TrackingServiceContext(application), configKey) {
        val calls = mutableListOf<String>()
        override fun trackAction(trackingEvent: AnalyticsEvent, trackingConfig: TrackingConfig) {
            // Renders the "action" template with the event's parameters so the test can compare
            // the final strings.
            calls += "action ${applyTemplate(trackingConfig.templates["action"], trackingEvent.parameters)}"
        }
        override fun enable() {
            calls += "enable"
        }
        override fun disable() {
            calls += "disable"
        }
    }
}
