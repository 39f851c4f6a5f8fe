package com.raltalor.purple.android.ui.web.content

/**
 * Where an element ends up on screen when content opens at it.
 */
enum class ElementAlignment {
    TOP_LEFT, TOP_CENTER, TOP_RIGHT,
    CENTER_LEFT, CENTER_CENTER, CENTER_RIGHT,
    BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT
}
