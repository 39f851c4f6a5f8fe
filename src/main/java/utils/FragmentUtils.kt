package utils

import androidx.fragment.app.DialogFragment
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
}
