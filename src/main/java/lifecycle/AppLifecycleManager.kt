/*
 * Turns the process lifecycle callbacks into a hot flow. The observer added in init pushes each
 * start, resume, pause and stop into a shared flow with no replay, and events exposes that flow
 * read-only.
 */
package lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.raltalor.purple.android.lifecycle.AppLifecycleEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import services.LifecycleService

/**
 * Reports the lifecycle of [lifecycleOwner] (the app's process: ProcessLifecycleOwner) as
 * [AppLifecycleEvent]s. Must be made on the main thread; only collectors present at an event hear it.
 */
class AppLifecycleManager(lifecycleOwner: LifecycleOwner) : LifecycleService {

    /**
     * The extra buffer lets tryEmit succeed without suspending while collectors lag; with 16
     * events waiting, tryEmit returns false and the event is lost.
     */
    private val mutableEvents = MutableSharedFlow<AppLifecycleEvent>(extraBufferCapacity = 16)

    override val events: Flow<AppLifecycleEvent> = mutableEvents.asSharedFlow()

    init {
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                // tryEmit is used because lifecycle callbacks cannot suspend; its result is not
                // checked.
                mutableEvents.tryEmit(AppLifecycleEvent.Started)
            }

            override fun onResume(owner: LifecycleOwner) {
                mutableEvents.tryEmit(AppLifecycleEvent.Resumed)
            }

            override fun onPause(owner: LifecycleOwner) {
                mutableEvents.tryEmit(AppLifecycleEvent.Paused)
            }

            override fun onStop(owner: LifecycleOwner) {
                mutableEvents.tryEmit(AppLifecycleEvent.Stopped)
            }
        })
    }
}
