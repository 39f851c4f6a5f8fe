package dialogs

import androidx.fragment.app.DialogFragment

/**
 * A screen that shows dialogs and hears how they ended.
 */
interface ScreenHost {
    fun onDialogFragmentResult(fragment: DialogFragment, resultCode: Int) {}

    fun onDialogFragmentDismiss(fragment: DialogFragment, resultCode: Int) {}
}
