package appmenu

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.raltalor.purple.android.R

/**
 * The app menu's global navigation actions, in Safe Args' shape.
 */
object MenuActions {
    fun consentManagement(): NavDirections = ActionOnlyNavDirections(R.id.actionToConsentManagement)
}
