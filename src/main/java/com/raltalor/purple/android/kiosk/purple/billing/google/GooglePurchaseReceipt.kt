package com.raltalor.purple.android.kiosk.purple.billing.google

/**
 * A Google Play purchase the app keeps: the product bought and the purchase token that proves it.
 */
data class GooglePurchaseReceipt(val productId: String, val purchaseToken: String)
