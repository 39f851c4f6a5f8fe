package utils

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import com.raltalor.purple.android.AppChrome
import util.DeviceUtils

object DisplayUtils {
    /** A device that is not a tablet; without a context, a phone. */
    fun isPhone(context: Context?): Boolean = context == null || !DeviceUtils.isTablet(context)

    /** Whether the activity shows the app's toolbar. */
    fun hasToolbar(activity: Activity): Boolean = activity is AppChrome

    fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
}
