package com.raltalor.purple.android.ui.splash

import android.view.View

/**
 * Fades the splash logo in once it has been laid out, then stops listening.
 */
class LayoutChangeListener(private val view: View) : View.OnLayoutChangeListener {

    init {
        view.alpha = 0f
    }

    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        view.removeOnLayoutChangeListener(this)
        view.animate().alpha(1f).setDuration(FADE_IN_MILLIS).start()
    }

    private companion object {
        const val FADE_IN_MILLIS = 300L
    }
}
