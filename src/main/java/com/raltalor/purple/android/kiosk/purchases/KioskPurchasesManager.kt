package com.raltalor.purple.android.kiosk.purchases

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Tells of changes to the user's purchases. Billing answers unpaid, so no purchase changes.
 */
class KioskPurchasesManager {

    private val changes = MutableSharedFlow<Unit>()

    fun purchaseChanges(): Flow<Unit> = changes
}
