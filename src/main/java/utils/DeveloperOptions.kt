package utils

import android.content.Context
import android.provider.Settings

/**
 * The device's developer options the app looks at.
 */
object DeveloperOptions {
    fun isAlwaysFinishActivitiesEnabled(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) != 0
}
