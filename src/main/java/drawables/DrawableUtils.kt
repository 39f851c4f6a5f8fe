package drawables

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

object DrawableUtils {
    /** A tinted copy of [drawable] in the color [color]; null stays null. */
    fun tint(context: Context?, drawable: Drawable?, @ColorRes color: Int): Drawable? =
        if (context == null) drawable else drawable?.let { DrawableCompat.wrap(it.mutate()).apply { DrawableCompat.setTint(this, ContextCompat.getColor(context, color)) } }
}
