package share

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.raltalor.purple.android.R.id as ViewIds
import com.raltalor.purple.android.R.layout as LayoutIds
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * One page of the multi-page share dialog: its label with a check box for the selection. Each
 * change of the selection is written to [selectionState].
 */
class PageViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup,
    private val issueId: String,
    private val selectionState: MutableStateFlow<String>
) : RecyclerView.ViewHolder(inflater.inflate(LayoutIds.share_page_item, parent, false)) {

    private val checkBox = itemView.requireViewById<CheckBox>(ViewIds.share_page_item_check)

    fun populateItem(item: PageItem) {
        checkBox.setOnCheckedChangeListener(null)
        checkBox.text = item.label ?: (item.pageIndex + 1).toString()
        checkBox.isChecked = item.isSelected
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            item.isSelected = isChecked
            selectionState.value = "$issueId/${item.pageId}/$isChecked"
        }
    }
}
