package share

import com.raltalor.purple.android.commons.bundle.Sharing

/**
 * A page offered in the multi-page share dialog. [isSelected] is changed by the page's view
 * holder and read by the dialog when it shares.
 */
class PageItem(
    val pageId: String?,
    val pageAlias: String?,
    val label: String?,
    val pageIndex: Int,
    val baseSharingUrl: Sharing?,
    val thumbnailUrl: String?,
    var isSelected: Boolean
)
