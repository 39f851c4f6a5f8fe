package util

import android.os.Bundle

object BundleUtils {
    /**
     * True when both bundles hold the same keys with equal values; nested bundles are compared
     * the same way.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun bundlesEqual(first: Bundle, second: Bundle): Boolean {
        if (first.keySet() != second.keySet()) return false
        return first.keySet().all { key ->
            val a = first.get(key)
            val b = second.get(key)
            if (a is Bundle && b is Bundle) bundlesEqual(a, b) else a == b
        }
    }
}
