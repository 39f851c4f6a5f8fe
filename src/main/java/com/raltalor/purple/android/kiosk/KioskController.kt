package com.raltalor.purple.android.kiosk

/**
 * The kiosk as the entitlement manager is given it (through a provider); the entitlement code calls none of
 * its members.
 */
class KioskController
