/*
 * Shows a fixed list of page items in a RecyclerView and reports whether any of them is selected.
 * Every view holder receives the same MutableStateFlow. hasSelectionUpdates turns each value of
 * that flow into a fresh scan of the items' isSelected flags and passes on only changes of the
 * result.
 */
package com.raltalor.purple.android.presenter.storytelling.sharing

import share.PageItem
import share.PageViewHolder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

@Suppress("UseDataClass")
internal class MultiPageShareAdapter(
    context: Context,
    private val issueId: String,
    val items: List<PageItem>
) : RecyclerView.Adapter<PageViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Only the emissions matter here, since the string itself is never read. A StateFlow drops a
     * value equal to the current one, so only a different string triggers a rescan. A new
     * collector first receives the current value, so it gets the present selection state at once.
     */
    private val selectionState = MutableStateFlow("")

    // Re-evaluates whether any page is selected each time the view holders report a selection change.
    fun hasSelectionUpdates(): Flow<Boolean> =
        selectionState.asStateFlow().map { _ ->
            items.asSequence().map { it.isSelected }.fold(false) { acc, selected -> acc || selected }
        }.distinctUntilChanged()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = PageViewHolder(
        layoutInflater,
        parent,
        issueId,
        selectionState
    )

    override fun onBindViewHolder(
        holder: PageViewHolder,
        position: Int
    ) {
        // Items are bound by position into the list given at construction. That list is never
        // replaced, so getItemCount stays constant for the adapter's lifetime.
        holder.populateItem(items[position])
    }

    override fun getItemCount() = items.size
}
