package com.raltalor.purple.android.config

/**
 * ScreenOrientation represents the screen orientation allowed for the app.
 */
enum class ScreenOrientation {
    /**
     * Constant names must match the uppercased screen_orientation resource values, which valueOf
     * parses.
     */
    PORTRAIT,
    LANDSCAPE,
    DYNAMIC
}
