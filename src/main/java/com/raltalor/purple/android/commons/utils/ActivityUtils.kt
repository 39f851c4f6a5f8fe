package com.raltalor.purple.android.commons.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

object ActivityUtils {

    /**
     * Opens [url] outside the app with the given intent flags; false if no activity takes it.
     */
    fun startActivity(activity: Activity, url: String, flags: Int): Boolean = try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(flags))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}
