/*
 * Binds the progress overlay of the content loader, whose root is also the progress container.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.raltalor.purple.android.R

/**
 * View binding of layout content_loader_progress, in the shape view binding generates.
 */
class ContentLoaderProgressBinding private constructor(
    val root: FrameLayout,
    val containerProgress: FrameLayout,
    val indicator: ProgressBar,
) {

    companion object {
        /**
         * root and containerProgress are the same FrameLayout, and only indicator is looked up by
         * id.
         */
        @JvmStatic
        fun bind(rootView: View): ContentLoaderProgressBinding = ContentLoaderProgressBinding(
            rootView as FrameLayout,
            rootView,
            checkNotNull(rootView.findViewById(R.id.indicator)),
        )
    }
}
