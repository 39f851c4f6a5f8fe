package com.raltalor.purple.android.entitlement

/**
 * Why the login screen is shown.
 */
enum class LoginMode {
    /** the app requires a login before the kiosk opens */
    APP_START_LOGIN
}
