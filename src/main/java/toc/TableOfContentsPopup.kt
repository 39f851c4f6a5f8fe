package toc

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import com.raltalor.purple.android.R.layout as LayoutIds
import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.commons.bundle.ContentBundleUtils
import com.raltalor.purple.android.commons.bundle.NavigationNode
import provider.PurpleContentProvider

/**
 * The table of contents: one entry per navigation node that points at a page of the
 * bundle, the current page checked. Choosing an entry hands its page index to [fragment] as the
 * result of request [REQUEST_CODE_PAGE] (extra "index") and closes the popup.
 */
class TableOfContentsPopup(
    context: Context?,
    private val fragment: Fragment,
    contentBundle: ContentBundle,
    @Suppress("UNUSED_PARAMETER") provider: PurpleContentProvider,
    @Suppress("UNUSED_PARAMETER") tocConfiguration: TocConfiguration?,
    currentContent: Content?,
    size: Size
) : PopupWindow(size.width, size.height) {

    data class Size(val width: Int, val height: Int)

    data class Position(val x: Int, val y: Int)

    /** The listed entries with the page each opens. */
    val entries: List<Pair<NavigationNode, Content>>

    init {
        val index = contentBundle.index
        entries = ContentBundleUtils.getNavigation(contentBundle)?.navigationNodes.orEmpty().mapNotNull { node ->
            (index.findContentById(node.pageId) ?: index.findContentByAlias(node.pageAlias))?.let { node to it }
        }
        val listView = LayoutInflater.from(requireNotNull(context)).inflate(LayoutIds.toc_popup, null) as ListView
        listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_activated_1, entries.map { (node, page) ->
            ContentBundleUtils.getLocalizedText(node.titles) ?: node.shortTitle ?: page.pageLabel ?: (page.pageIndex + 1).toString()
        })
        listView.choiceMode = AbsListView.CHOICE_MODE_SINGLE
        val current = entries.indexOfFirst { it.second == currentContent }
        if (current >= 0) {
            listView.setItemChecked(current, true)
        }
        listView.setOnItemClickListener { _, _, position, _ -> openPage(entries[position].second) }
        contentView = listView
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }

    /** Moves the popup to [position] and gives it [size]. */
    fun update(position: Position, size: Size) {
        update(position.x, position.y, size.width, size.height)
    }

    @Suppress("DEPRECATION")
    private fun openPage(page: Content) {
        fragment.onActivityResult(REQUEST_CODE_PAGE, Activity.RESULT_OK, Intent().putExtra("index", page.pageIndex))
        dismiss()
    }

    companion object {
        const val REQUEST_CODE_PAGE = 1
    }
}
