/*
 * Binds the views of fragment_splash: the consent screen container, the logo and the progress
 * indicator under a FrameLayout root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.raltalor.purple.android.R

/**
 * View binding of layout fragment_splash, in the shape view binding generates.
 */
class SplashBinding private constructor(
    val root: FrameLayout,
    val consentScreenContainer: FrameLayout,
    val logo: ImageView,
    val progressIndicator: ProgressBar,
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SplashBinding {
            // The parent, when given, supplies layout params, and the view joins it only when
            // attachToParent is true.
            val root = inflater.inflate(R.layout.fragment_splash, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        /**
         * The root cast and the checkNotNull lookups throw when the layout does not match these
         * types and ids.
         */
        @JvmStatic
        fun bind(rootView: View): SplashBinding = SplashBinding(
            rootView as FrameLayout,
            checkNotNull(rootView.findViewById(R.id.consent_screen_container)),
            checkNotNull(rootView.findViewById(R.id.logo)),
            checkNotNull(rootView.findViewById(R.id.progress_indicator)),
        )
    }
}
