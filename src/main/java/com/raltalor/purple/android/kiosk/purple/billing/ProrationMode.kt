package com.raltalor.purple.android.kiosk.purple.billing

/**
 * How a replaced subscription is charged, as the store's billing defines it.
 */
enum class ProrationMode {
    IMMEDIATE_WITH_TIME_PRORATION,
    IMMEDIATE_AND_CHARGE_PRORATED_PRICE,
    IMMEDIATE_WITHOUT_PRORATION,
    DEFERRED,
    IMMEDIATE_AND_CHARGE_FULL_PRICE
}
