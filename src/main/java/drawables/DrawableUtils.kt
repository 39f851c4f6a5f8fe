package drawables

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

object DrawableUtils {

    /** [drawable] tinted with the colour resource [color]; unchanged without a context. */
    fun tint(context: Context?, drawable: Drawable?, @ColorRes color: Int): Drawable? {
        if (context == null || drawable == null) {
            return drawable
        }
        val tinted = DrawableCompat.wrap(drawable.mutate())
        DrawableCompat.setTint(tinted, ContextCompat.getColor(context, color))
        return tinted
    }
}
