/*
 * Lists the screen transition animations, including no animation.
 */
package com.raltalor.purple.android.ui

enum class TransitionType {
    NONE,
    FADE,
    SLIDE_IN_LEFT,
    SLIDE_IN_TOP,
    SLIDE_IN_RIGHT,
    SLIDE_IN_BOTTOM,
}
