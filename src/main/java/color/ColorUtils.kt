package color

import android.graphics.Color
import kotlin.math.roundToInt

object ColorUtils {
    /**
     * The color a string such as "#RRGGBB" or "red" names; 0 (none) for null or a string that names
     * no color.
     */
    @JvmStatic
    fun parseColor(value: String?): Int =
        if (value == null) 0 else runCatching { Color.parseColor(value.trim()) }.getOrDefault(0)

    /**
     * [color] with its alpha set to [alpha] (0 transparent to 1 opaque).
     */
    fun withAlpha(color: Int, alpha: Float): Int =
        Color.argb((alpha * 255).roundToInt(), Color.red(color), Color.green(color), Color.blue(color))
}
