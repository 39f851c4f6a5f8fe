package util

import android.content.Context
import android.content.pm.ApplicationInfo

object BuildChecks {
    /**
     * True when the app is built debuggable.
     */
    fun isDebugBuild(context: Context): Boolean =
        context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
