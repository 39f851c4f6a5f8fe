package com.raltalor.purple.android.entitlement

/**
 * The purchase side of entitlement as the entitlement manager is given it; the entitlement code calls none of
 * its members, so no purchase counts toward a login.
 */
class PurchaseHandler
