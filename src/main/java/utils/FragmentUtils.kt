package utils

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object FragmentUtils {
    /**
     * Shows the dialog [factory] creates under [tag], unless one with that tag is already there.
     */
    fun showDialog(fragmentManager: FragmentManager, tag: String, factory: () -> DialogFragment) {
        if (fragmentManager.findFragmentByTag(tag) == null) {
            factory().show(fragmentManager, tag)
        }
    }

    /** Pops every entry of the back stack at once. */
    fun clearBackStack(fragmentManager: FragmentManager) {
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStackImmediate(fragmentManager.getBackStackEntryAt(0).id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /** Added, shown and not hidden, with each parent so too. */
    fun isFragmentVisible(fragment: Fragment): Boolean {
        var current: Fragment? = fragment
        while (current != null) {
            if (!current.isAdded || current.isHidden) return false
            current = current.parentFragment
        }
        return true
    }
}
