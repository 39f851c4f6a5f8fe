package util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Adds [fragment] to [containerId], or replaces what is there, on the back stack under
 * [backStackName].
 */
fun FragmentManager.showFragment(fragment: Fragment, containerId: Int, replace: Boolean, backStackName: String?) {
    val transaction = beginTransaction()
    if (replace) transaction.replace(containerId, fragment) else transaction.add(containerId, fragment)
    transaction.addToBackStack(backStackName).commit()
}
