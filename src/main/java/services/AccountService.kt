package services

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Tells of changes to the user's account. The app has no account screens yet, so no event is sent.
 */
class AccountService {

    private val events = MutableSharedFlow<Any>()

    fun accountEvents(): Flow<Any> = events
}
