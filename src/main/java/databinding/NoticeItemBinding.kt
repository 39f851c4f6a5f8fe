package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.raltalor.purple.android.R

/**
 * View binding of layout notice_item, in the shape view binding generates.
 */
class NoticeItemBinding private constructor(
    val root: LinearLayout,
    val noticeName: TextView,
    val noticeCopyright: TextView,
    val noticeLink: TextView,
) {

    companion object {
        /**
         * Inflates without attaching, so the parent only supplies layout params, then adds the row
         * only when attachToParent is true.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): NoticeItemBinding {
            val root = inflater.inflate(R.layout.notice_item, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        /**
         * Any missing id throws IllegalStateException.
         */
        @JvmStatic
        fun bind(rootView: View): NoticeItemBinding = NoticeItemBinding(
            rootView as LinearLayout,
            checkNotNull(rootView.findViewById(R.id.notice_name)),
            checkNotNull(rootView.findViewById(R.id.notice_copyright)),
            checkNotNull(rootView.findViewById(R.id.notice_link)),
        )
    }
}
