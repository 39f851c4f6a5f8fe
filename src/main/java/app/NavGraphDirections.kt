/*
 * Builds the NavDirections for the graph's global actions. The web-fragment action packs its ten
 * parameters into WebFragmentArgs and hands them to navigation as a Bundle. The consent action
 * carries only its action id.
 */
package app

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.raltalor.purple.android.R
import com.raltalor.purple.android.ui.web.WebFragmentArgs
import com.raltalor.purple.android.web.WebFragmentContext

/**
 * The global actions of the navigation graph, in Safe Args' shape.
 */
class NavGraphDirections private constructor() {

    /**
     * A data class, so two directions with equal args compare equal.
     */
    private data class ActionGlobalWebFragment(val args: WebFragmentArgs) : NavDirections {
        override val actionId: Int = R.id.action_global_web_fragment

        /**
         * A getter, so each read builds a new Bundle from args.
         */
        override val arguments get() = args.toBundle()
    }

    companion object {
        /**
         * Each parameter goes to WebFragmentArgs in the order it is declared here. Only title and
         * context may be null.
         */
        fun actionGlobalWebFragment(
            url: String,
            title: String?,
            trackingName: String,
            showTitleBar: Boolean,
            showAppLogo: Boolean,
            showStatusBar: Boolean,
            showNavigation: Boolean,
            allowOpenExternal: Boolean,
            disableAppMenu: Boolean,
            context: WebFragmentContext?,
        ): NavDirections = ActionGlobalWebFragment(
            WebFragmentArgs(url, title, trackingName, showTitleBar, showAppLogo, showStatusBar, showNavigation, allowOpenExternal, disableAppMenu, context),
        )

        /**
         * The destination receives no arguments; only the action id travels.
         */
        fun actionToConsentManagement(): NavDirections = ActionOnlyNavDirections(R.id.actionToConsentManagement)
    }
}
