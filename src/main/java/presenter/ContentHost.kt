package presenter

import androidx.fragment.app.Fragment
import com.raltalor.purple.android.ui.web.DisplayMode
import issues.DownloadableIssue

/**
 * The screen that shows an opened content item, as the activity sees it.
 */
interface ContentHost {
    val displayMode: DisplayMode

    val issues: List<DownloadableIssue>

    val shareParams: Map<String, String>

    val isBackInterceptEnabled: Boolean

    fun showChildFragment(fragment: Fragment)
}
