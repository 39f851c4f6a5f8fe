package com.raltalor.purple.android.commons.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import com.raltalor.purple.android.R
import com.raltalor.purple.android.config.ScreenOrientation
import com.raltalor.purple.android.ui.TransitionType
import java.util.Locale
import util.DeviceUtils

/**
 * Set-up steps and helpers shared by the app's activities.
 */
object ActivityUtils {

    /**
     * Before the activity is created: locks it to the screen orientation the app is configured
     * for on this kind of device.
     */
    fun onPreCreate(activity: Activity) {
        val orientation = ScreenOrientation.valueOf(
            activity.getString(
                if (DeviceUtils.isTablet(activity)) R.string.screen_orientation_tablet else R.string.screen_orientation_phone
            ).uppercase(Locale.ROOT)
        )
        activity.requestedOrientation = when (orientation) {
            ScreenOrientation.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            ScreenOrientation.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            ScreenOrientation.DYNAMIC -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    /**
     * After the content is set: adds the window [flags] (none for 0).
     */
    fun setUp(activity: Activity, flags: Int) {
        if (flags != 0) {
            activity.window.addFlags(flags)
        }
    }

    /**
     * The exit animation of a screen left with [transitionType].
     */
    fun transitionAnimation(transitionType: TransitionType): Int = when (transitionType) {
        TransitionType.NONE -> 0
        TransitionType.FADE -> android.R.anim.fade_out
        TransitionType.SLIDE_IN_LEFT, TransitionType.SLIDE_IN_TOP -> android.R.anim.slide_out_right
        TransitionType.SLIDE_IN_RIGHT, TransitionType.SLIDE_IN_BOTTOM -> android.R.anim.fade_out
    }

    /**
     * Opens [url] outside the app.
     */
    fun openUrl(activity: Activity, url: String) {
        startActivity(activity, url, 0)
    }

    /**
     * Opens [url] outside the app with the given intent flags; false if no activity takes it.
     */
    fun startActivity(activity: Activity, url: String, flags: Int): Boolean = try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(flags))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }

    /**
     * Opens [url] in the app the system picks for it; nothing without an activity.
     */
    fun openExternally(activity: Activity?, url: String) {
        activity?.let { startActivity(it, url, 0) }
    }
}
