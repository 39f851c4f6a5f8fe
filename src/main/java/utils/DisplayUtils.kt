package utils

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.raltalor.purple.android.PurpleActivity
import util.DeviceUtils
import kotlin.math.roundToInt

object DisplayUtils {

    /** True unless [context] is a tablet; a missing context counts as a phone. */
    fun isPhone(context: Context?): Boolean = context == null || !DeviceUtils.isTablet(context)

    /** True when [activity] is a [PurpleActivity] that shows an action bar. */
    fun hasToolbar(activity: Activity): Boolean =
        activity is PurpleActivity && activity is AppCompatActivity && activity.supportActionBar != null

    /** [dp] density-independent pixels in pixels of [context]'s display. */
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
