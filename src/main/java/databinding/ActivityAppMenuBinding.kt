/*
 * Binds the views of activity_app_menu. inflate reads the layout, and bind casts the root to
 * DrawerLayout and looks up each child by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.appbar.AppBarLayout
import com.raltalor.purple.android.R
import com.raltalor.purple.android.ui.ImmersiveModeView
import com.raltalor.purple.android.ui.PurpleToolbar

/**
 * View binding of layout activity_app_menu, in the shape view binding generates.
 */
class ActivityAppMenuBinding private constructor(
    val root: DrawerLayout,
    val appBarDivider: View,
    val appMenu: LinearLayout,
    val coordinatorLayout: FrameLayout,
    val drawer: DrawerLayout,
    val immersiveMode: ImmersiveModeView,
    val layoutAppbar: AppBarLayout,
    val toolbar: PurpleToolbar,
) {

    companion object {
        /**
         * Inflates with no parent and without attaching.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityAppMenuBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityAppMenuBinding {
            // The layout is always inflated unattached and then added to the parent when asked. A
            // null parent with attachToParent true leaves the view unattached.
            val root = inflater.inflate(R.layout.activity_app_menu, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityAppMenuBinding {
            // root and drawer are the same view. The cast throws ClassCastException for any other
            // root type, and checkNotNull throws IllegalStateException when an id is missing.
            val drawer = rootView as DrawerLayout
            return ActivityAppMenuBinding(
                drawer,
                checkNotNull(rootView.findViewById(R.id.app_bar_divider)),
                checkNotNull(rootView.findViewById(R.id.app_menu)),
                checkNotNull(rootView.findViewById(R.id.coordinator_layout)),
                drawer,
                checkNotNull(rootView.findViewById(R.id.immersive_mode)),
                checkNotNull(rootView.findViewById(R.id.layout_appbar)),
                checkNotNull(rootView.findViewById(R.id.toolbar)),
            )
        }
    }
}
