package com.raltalor.purple.android.kiosk.purchases

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Tells of changes to the user's subscription codes. The app redeems no codes yet, so none changes.
 */
class SubscriptionCodesManager {

    private val changes = MutableSharedFlow<Unit>()

    fun subscriptionCodeChanges(): Flow<Unit> = changes
}
