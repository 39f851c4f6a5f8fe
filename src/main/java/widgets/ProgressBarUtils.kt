/*
 * Tints only a progress bar's indeterminate drawable. The colour resource is resolved against the
 * bar's own context, so a themed colour follows that context.
 */
package widgets

import android.content.res.ColorStateList
import android.widget.ProgressBar
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object ProgressBarUtils {
    fun tint(progressBar: ProgressBar, @ColorRes color: Int) {
        progressBar.indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(progressBar.context, color))
    }
}
