package res

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.raltalor.purple.android.R.id as ActionIds

/**
 * The settings screen's directions, as Safe Args writes them for actions without arguments.
 */
object Navigation {
    object settingsActions {
        fun toStorages(): NavDirections = ActionOnlyNavDirections(ActionIds.actionSettingsToStorages)

        fun toOther(): NavDirections = ActionOnlyNavDirections(ActionIds.actionSettingsToOther)
    }
}
