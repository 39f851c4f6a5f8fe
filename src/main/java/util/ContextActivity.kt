package util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * The activity this context is, or wraps; null when there is none.
 */
val Context.activity: Activity?
    get() {
        var context: Context? = this
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }
