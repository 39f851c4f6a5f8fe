/*
 * Binds the error layout, whose root is itself the web view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.raltalor.purple.android.R
import com.raltalor.purple.android.ui.web.PurpleWebView

/**
 * View binding of layout error, in the shape view binding generates.
 */
class ErrorBinding private constructor(
    val root: PurpleWebView,
    val webView: PurpleWebView,
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ErrorBinding {
            val root = inflater.inflate(R.layout.error, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        /**
         * There are no lookups: root and webView are the same view, so the cast to PurpleWebView
         * is the only check.
         */
        @JvmStatic
        fun bind(rootView: View): ErrorBinding = ErrorBinding(rootView as PurpleWebView, rootView)
    }
}
