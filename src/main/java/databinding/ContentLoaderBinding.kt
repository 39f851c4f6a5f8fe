/*
 * Binds the views of content_loader, including the nested progress layout through
 * ContentLoaderProgressBinding. inflate adds the view to the parent only when attachToParent is
 * true and the parent is not null.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.raltalor.purple.android.R

/**
 * View binding of layout content_loader, in the shape view binding generates.
 */
class ContentLoaderBinding private constructor(
    val root: FrameLayout,
    val contentContainer: FrameLayout,
    val overlayContainer: FrameLayout,
    val containerStorytellingError: FrameLayout,
    val progress: ContentLoaderProgressBinding,
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ContentLoaderBinding {
            val root = inflater.inflate(R.layout.content_loader, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        /**
         * The view with id progress is bound as its own binding, so it must be a FrameLayout
         * holding an indicator. Any missing id throws IllegalStateException.
         */
        @JvmStatic
        fun bind(rootView: View): ContentLoaderBinding = ContentLoaderBinding(
            rootView as FrameLayout,
            checkNotNull(rootView.findViewById(R.id.contentContainer)),
            checkNotNull(rootView.findViewById(R.id.overlayContainer)),
            checkNotNull(rootView.findViewById(R.id.container_storytelling_error)),
            ContentLoaderProgressBinding.bind(checkNotNull(rootView.findViewById(R.id.progress))),
        )
    }
}
