/*
 * Binds the views of fragment_issue_pager: the pages pager, its loading progress and two
 * containers, found by id under a FrameLayout root. inflate adds the view to the parent only when
 * asked and the parent exists.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.viewpager.widget.ViewPager
import com.raltalor.purple.android.R

/**
 * View binding of layout fragment_issue_pager, in the shape view binding generates.
 */
class FragmentIssuePagerBinding private constructor(
    val root: FrameLayout,
    val pagerStorytellingPages: ViewPager,
    val progressPagesLoading: ProgressBar,
    val excludedPageContainer: FrameLayout,
    val externalFragmentContainer: FrameLayout,
) {

    companion object {
        /**
         * The parent, when given, supplies the layout params during inflation, even when the view
         * is not attached to it.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentIssuePagerBinding {
            val root = inflater.inflate(R.layout.fragment_issue_pager, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        /**
         * A missing id throws IllegalStateException from checkNotNull, and a root that is not a
         * FrameLayout throws ClassCastException.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentIssuePagerBinding = FragmentIssuePagerBinding(
            rootView as FrameLayout,
            checkNotNull(rootView.findViewById(R.id.pager_storytelling_pages)),
            checkNotNull(rootView.findViewById(R.id.progress_pages_loading)),
            checkNotNull(rootView.findViewById(R.id.excluded_page_container)),
            checkNotNull(rootView.findViewById(R.id.external_fragment_container)),
        )
    }
}
