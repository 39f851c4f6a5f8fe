package dispatchers

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The dispatchers work runs on, so tests can hand in their own.
 */
interface DispatcherProvider {
    val io: CoroutineDispatcher
    val main: CoroutineDispatcher
}
