package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.raltalor.purple.android.R

/**
 * View binding of layout fragment_app_info, in the shape view binding generates.
 */
class AppInfoBinding private constructor(
    val root: LinearLayout,
    val versionInfo: TextView,
    val copyright: TextView,
    val notices: RecyclerView,
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AppInfoBinding {
            val root = inflater.inflate(R.layout.fragment_app_info, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        /**
         * The root must be a LinearLayout, and a missing id throws IllegalStateException from
         * checkNotNull.
         */
        @JvmStatic
        fun bind(rootView: View): AppInfoBinding = AppInfoBinding(
            rootView as LinearLayout,
            checkNotNull(rootView.findViewById(R.id.version_info)),
            checkNotNull(rootView.findViewById(R.id.copyright)),
            checkNotNull(rootView.findViewById(R.id.notices)),
        )
    }
}
