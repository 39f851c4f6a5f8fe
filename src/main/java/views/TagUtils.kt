package views

import android.view.View

object TagUtils {
    /**
     * Marks [view] with the tag key [tagRes] (an id resource), so code that looks for such views
     * can tell them by `view.getTag(tagRes)`.
     */
    @JvmStatic
    fun applyTag(view: View, tagRes: Int) {
        view.setTag(tagRes, true)
    }
}
