package services

import com.raltalor.purple.android.lifecycle.AppLifecycleEvent
import kotlinx.coroutines.flow.Flow

/**
 * Tells of the app's lifecycle: when the app comes to the foreground and when it leaves it.
 */
interface LifecycleService {
    val events: Flow<AppLifecycleEvent>
}
