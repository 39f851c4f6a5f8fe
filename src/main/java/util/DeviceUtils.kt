package util

import android.content.Context

object DeviceUtils {
    /**
     * True when the screen's smallest width is at least 600dp.
     */
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600
}
