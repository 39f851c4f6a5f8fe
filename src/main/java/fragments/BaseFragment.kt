package fragments

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatDialogFragment
import dialogs.ScreenHost

/**
 * Base of the app's dialogs: when one is dismissed, the screen that shows it (its parent fragment,
 * else its activity) hears its result.
 */
abstract class BaseFragment : AppCompatDialogFragment() {

    protected var resultCode: Int = Activity.RESULT_CANCELED

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val host = parentFragment as? ScreenHost ?: activity as? ScreenHost ?: return
        host.onDialogFragmentResult(this, resultCode)
        host.onDialogFragmentDismiss(this, resultCode)
    }
}
