package color

import android.graphics.Color
import kotlin.math.roundToInt

object ColorUtils {
    /**
     * [color] with its alpha set to [alpha] (0 transparent to 1 opaque).
     */
    fun withAlpha(color: Int, alpha: Float): Int =
        Color.argb((alpha * 255).roundToInt(), Color.red(color), Color.green(color), Color.blue(color))
}
