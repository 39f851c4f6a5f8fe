package com.raltalor.purple.android.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.material.appbar.MaterialToolbar

/**
 * The app's toolbar. Laid over the content, it lets touches on its empty parts through to what
 * lies below.
 */
class PurpleToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.toolbarStyle,
) : MaterialToolbar(context, attrs, defStyleAttr) {

    private var clickThrough = false

    fun setClickThrough(clickThrough: Boolean) {
        this.clickThrough = clickThrough
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = if (clickThrough) false else super.onTouchEvent(ev)
}
