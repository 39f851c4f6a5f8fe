/*
 * Helpers that turn back-press callbacks on or off and show a string resource through the host
 * activity.
 */
package com.raltalor.purple.android.ui

import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.raltalor.purple.android.PurpleActivity

fun OnBackPressedCallback.disableCallback() {
    this.isEnabled = false
}

fun OnBackPressedCallback.enableCallback() {
    this.isEnabled = true
}

fun Fragment.showStringResource(@StringRes resId: Int) {
    // Throws if the fragment is not attached or its host is not a PurpleActivity.
    val activity = requireActivity() as PurpleActivity
    activity.showMessage(getString(resId))
}
