package com.raltalor.purple.android.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The strip behind the status bar: shown normally, gone in immersive mode, when the content
 * reaches up to the top of the screen.
 */
class ImmersiveModeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    fun enable() {
        visibility = GONE
    }

    fun disable() {
        visibility = VISIBLE
    }
}
