package com.raltalor.purple.android.ui.web

/**
 * How opened content is shown: inside the kiosk (EMBEDDED) or over it (MODAL).
 */
enum class DisplayMode {
    EMBEDDED, MODAL
}
