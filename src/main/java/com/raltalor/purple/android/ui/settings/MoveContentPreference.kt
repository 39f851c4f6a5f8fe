/*
 * Lets the user choose a source and a destination storage from two spinners and start moving
 * downloaded content between them. Both spinners share one adapter, which is rebuilt on each bind
 * and filled by a coroutine that gathers storage usage info on the IO dispatcher and hands each
 * emitted list to the main thread. Every selection change re-checks whether the move button should
 * be enabled, and a click compares the source content size with the free space at the destination
 * before showing a dialog. Selected storage ids are saved in a Bundle, and a restored Bundle is
 * reapplied after each emitted list.
 */
package com.raltalor.purple.android.ui.settings

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner

import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.preference.R

import logging.Logging

import app.injection.ContentManager
import app.injection.DownloadableIssueService

import com.raltalor.purple.android.HasPurpleActivityComponent
import com.raltalor.purple.android.commons.ktx.createCoroutineScope

import javax.inject.Inject

import com.raltalor.purple.android.R.layout as LayoutIds
import com.raltalor.purple.android.R.id as ViewIds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import util.activity

/**
 * A custom [Preference] to allow the user to move downloaded content between storages.
 *
 * This preference consists of the following parts:
 *   - Two spinners for source and destination storage selection
 *   - A button to start moving content, enabled only when there is content to move
 *
 * [LayoutIds.preference_move_content] is used as the layout of this Preference.
 */
class MoveContentPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.dropdownPreferenceStyle,
    defStyleRes: Int = 0
) : Preference(context, attrs, defStyleAttr, defStyleRes), AdapterView.OnItemSelectedListener {

    /**
     * Filled by the activity component in init; queried for storages and for the content held in
     * each.
     */
    @Inject
    lateinit var contentManager: ContentManager

    @Inject
    lateinit var downloadableIssueService: DownloadableIssueService

    /**
     * Set in onBindViewHolder; stays null until the first bind, so the helpers that use it return
     * early before then.
     */
    private var sourceSpinner: Spinner? = null

    private var destSpinner: Spinner? = null

    private var moveButton: Button? = null

    /**
     * Shared by both spinners, so a position in either spinner indexes the same list. It is
     * assigned in the same bind as the spinners, which is why the code reaches it only once a
     * spinner is known to be set.
     */
    private lateinit var storagesAdapter: StorageListAdapter

    /**
     * Set by onRestoreInstanceState and applied after every storage list emitted during a bind,
     * once the ids can be matched.
     */
    private var pendingState: Bundle? = null

    /**
     * Parent job of all coroutines of this instance. Its children are cancelled when the view is
     * bound again and when this preference gets detached.
     */
    private val job = SupervisorJob()

    /**
     * Runs on the main dispatcher, so coroutines launched here may touch views directly.
     */
    private val scope: CoroutineScope = createCoroutineScope(job, Dispatchers.Main)

    init {
        // Nothing is written to shared preferences; the selection survives only through instance
        // state.
        isPersistent = false
        // Must run before anything reads contentManager or downloadableIssueService.
        injectDependencies(context)
        layoutResource = LayoutIds.preference_move_content
        widgetLayoutResource = LayoutIds.preference_move_content_size
    }

    /**
     * Throws unless the context resolves to an activity that exposes the purple activity
     * component.
     */
    private fun injectDependencies(context: Context) {
        val activity = context.activity
        if (activity is HasPurpleActivityComponent) {
            activity.purpleActivityComponent.inject(this)
        } else {
            throw IllegalArgumentException("Cannot use outside of PurpleBaseActivity")
        }
    }

    /**
     * Reads the "source" and "dest" ids written by onSaveInstanceState and selects the list
     * position whose storage id matches.
     */
    private fun applySelection(state: Bundle) {
        val source: String? = state.getString("source")
        val dest = state.getString("dest")
        val storages = storagesAdapter.items
        sourceSpinner?.apply {
            val position = storages.indexOfFirst { it.storage.id == source }
            setSelection(position)
        }
        destSpinner?.apply {
            val position = storages.indexOfFirst { it.storage.id == dest }
            setSelection(position)
        }
    }

    /**
     * The pending content lookup started by updateButtonState.
     */
    private var contentCheck: Job? = null

    /**
     * The button is enabled only when the two spinners point at different storages and the source
     * holds content. The content check runs asynchronously, so the button may stay disabled
     * briefly after a selection change.
     */
    private fun updateButtonState() {
        val sourceSpinner = sourceSpinner ?: return
        val destSpinner = destSpinner ?: return
        val moveButton = moveButton ?: return
        val count = storagesAdapter.count
        val index = sourceSpinner.selectedItemPosition.coerceIn(0, count - 1)
        // A check for an earlier selection could finish last, so it is cancelled.
        contentCheck?.cancel()
        // Both spinners share the adapter, so equal positions mean the same storage.
        if (sourceSpinner.selectedItemPosition != destSpinner.selectedItemPosition) {
            val item = sourceSpinner.getItemAtPosition(index) as StorageUsageInfo
            contentCheck = scope.launch {
                val data = contentManager.getContentInStorage(downloadableIssueService, item.storage)
                moveButton.isEnabled = data.isNotEmpty()
            }
        } else {
            moveButton.isEnabled = false
        }
    }

    /**
     * Replaces the whole list, then fills in defaults only for spinners that have no selection
     * yet. The destination defaults to 1 % size: with three storages it picks 1, but with a single
     * storage it picks 0, the same as the source, which leaves the button disabled.
     */
    private fun setStorages(storages: List<StorageUsageInfo>) {
        storagesAdapter.clear()
        storagesAdapter.addAll(storages)
        storagesAdapter.notifyDataSetChanged()
        val sourceSpinner = sourceSpinner
        val destSpinner = destSpinner
        if (sourceSpinner != null && destSpinner != null) {
            if (sourceSpinner.selectedItemPosition == AdapterView.INVALID_POSITION) {
                sourceSpinner.setSelection(0)
            }
            if (destSpinner.selectedItemPosition == AdapterView.INVALID_POSITION) {
                val otherIndex = 1 % storages.size
                destSpinner.setSelection(otherIndex)
            }
        }
    }

    /**
     * The adapter is the one captured at bind time, so positions are read against the list the
     * spinners show.
     */
    private fun onMoveClicked(view: View, adapter: StorageListAdapter) {
        val activity = view.context.activity as FragmentActivity
        val sourceSpinner = sourceSpinner ?: return
        val destSpinner = destSpinner ?: return
        val source = adapter.getItem(sourceSpinner.selectedItemPosition)
        val dest = adapter.getItem(destSpinner.selectedItemPosition)
        scope.launch {
            val data = contentManager.getContentUsagesInStorage(downloadableIssueService, source.storage)
            // For source usages of 100 and 250 bytes the total is 350, so a destination with 400
            // free bytes opens the move dialog and one with 350 does not.
            val total = data.asSequence().map { it.second }.sum()
            // The move dialog opens only when dest.availableBytes exceeds the sum of the second values of
            // the source's content usages. Otherwise the not-enough-space dialog is shown.
            if (dest.availableBytes > total) {
                val dialog = MoveContentProgressDialogFragment.newInstance(source.storage, dest.storage)
                dialog.show(activity.supportFragmentManager, MoveContentProgressDialogFragment.TAG)
            } else {
                val dialog = NotEnoughSpaceFragment.newInstance()
                dialog.show(activity.supportFragmentManager, NotEnoughSpaceFragment.tag)
            }
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.itemView.apply {
            // Removes the row's own click handling so only the move button reacts.
            setOnClickListener(null)
            isClickable = false
        }
        // A new adapter on every bind, so lists fetched for an earlier view never land in this
        // one.
        val adapter = StorageListAdapter(context).apply {
            setDropDownViewResource(LayoutIds.spinner_item)
            setViewResource(LayoutIds.spinner_item)
        }
        storagesAdapter = adapter
        sourceSpinner = holder.itemView.findViewById<Spinner>(ViewIds.source_storage)
        sourceSpinner!!.setOnItemSelectedListener(this)
        sourceSpinner!!.adapter = adapter
        destSpinner = holder.itemView.findViewById<Spinner>(ViewIds.dest_storage)
        destSpinner!!.setOnItemSelectedListener(this)
        destSpinner!!.adapter = adapter
        moveButton = holder.itemView.findViewById<Button>(ViewIds.button_move)
        moveButton!!.apply {
            // Starts disabled until the first content check confirms there is something to move.
            isEnabled = false
            setOnClickListener {
                onMoveClicked(it, adapter)
            }
        }
        // Stops loads and checks started by an earlier bind before starting a new load.
        job.cancelChildren()
        // Storage queries run on IO. Each emitted list is handled on Main, because the adapter and
        // spinners must be changed on the main thread.
        scope.launch(Dispatchers.IO) {
            val infos = contentManager.getStorages()
            storageUsageInfos(infos.asFlow(), contentManager, downloadableIssueService)
                .collect {
                    withContext(Dispatchers.Main) {
                        setStorages(it)
                        updateButtonState()
                        // Runs after setStorages so the saved ids can be found in the current
                        // list.
                        pendingState?.let { state ->
                            applySelection(state)
                        }
                    }
                }
        }
    }

    override fun onDetached() {
        // Only the children are cancelled; the SupervisorJob stays active, so a later bind can
        // launch again.
        job.cancelChildren()
        super.onDetached()
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Both spinners share this listener, so the view id tells them apart.
        when (parent.id) {
            ViewIds.source_storage, ViewIds.dest_storage -> {
                updateButtonState()
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * Restore the instance state of this preference.
     *
     * @param state the [Parcelable] containing the saved state
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state != null) {
            // Expects the Bundle built by onSaveInstanceState, with the parent state stored under
            // "superState".
            val state = state as Bundle
            super.onRestoreInstanceState(state.getParcelable("superState"))
            this.pendingState = state
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Save the instance state of this preference.
     *
     * @return the [Parcelable] which should be saved
     */
    override fun onSaveInstanceState(): Parcelable? {
        // Ids are saved instead of positions, so the selection can be matched again after the list
        // is reloaded. getOrNull turns an invalid position of -1 into a null id.
        val superState = super.onSaveInstanceState()
        val sourceSpinner = sourceSpinner
        val sourceId = if (sourceSpinner != null) {
            storagesAdapter.items.getOrNull(sourceSpinner.selectedItemPosition)?.storage?.id
        } else {
            null
        }
        val destSpinner = destSpinner
        val destId = if (destSpinner != null) {
            storagesAdapter.items.getOrNull(destSpinner.selectedItemPosition)?.storage?.id
        } else {
            null
        }
        return Bundle().apply {
            putParcelable("superState", superState)
            putString("source", sourceId)
            putString("dest", destId)
        }
    }

    companion object : Logging()
}
