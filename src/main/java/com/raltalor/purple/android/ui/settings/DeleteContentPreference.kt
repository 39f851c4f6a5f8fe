/*
 * Settings row that lists storages with their disk usage in a spinner and offers a delete button
 * for the selected one. Each bind builds a fresh StorageListAdapter, looks up the spinner and
 * button, and starts a coroutine that collects storage usage lists. Every emitted list replaces
 * the adapter contents, re-evaluates the button and reapplies any restored selection. The selected
 * storage id is saved in and restored from a Bundle. Loading is cancelled on rebind and on detach
 * through a shared SupervisorJob.
 */
package com.raltalor.purple.android.ui.settings

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.Button
import android.widget.Spinner
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.preference.R
import com.raltalor.purple.android.HasPurpleActivityComponent
import com.raltalor.purple.android.commons.ktx.createCoroutineScope
import app.injection.ContentManager
import app.injection.DownloadableIssueService
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import com.raltalor.purple.android.R.layout as LayoutIds
import com.raltalor.purple.android.R.id as ViewIds
import logging.Logging
import util.activity

/**
 * Shows a [dropdown][Spinner] of storages with the disk space they use and a button
 * to delete the content of the selected storage.
 */
class DeleteContentPreference(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : Preference(context, attrs, defStyleAttr, defStyleRes), OnItemSelectedListener {

    // MARK: - Injects

    @Inject
    lateinit var contentManager: ContentManager

    /**
     * Field injection runs from the init block, so both fields are set before any bind reads them.
     */
    @Inject
    lateinit var downloadableIssueService: DownloadableIssueService

    // MARK: - Object Life Cycle

    /**
     * Create a new [DeleteContentPreference]
     */
    init {
        // Nothing is written to shared preferences; the only state kept is the spinner selection
        // in the instance-state Bundle.
        isPersistent = false

        // Must run before onBindViewHolder, which reads contentManager and
        // downloadableIssueService.
        injectDependencies(context)

        // The row uses a custom layout, which must contain the storage_spinner and delete_button
        // views that onBindViewHolder looks up with a non-null assertion.
        layoutResource = LayoutIds.preference_delete_content
        widgetLayoutResource = LayoutIds.preference_widget_delete_content
    }

    // MARK: - Private Properties

    private var spinner: Spinner? = null
    private var deleteButton: Button? = null
    private lateinit var storagesAdapter: StorageListAdapter
    private var restoredState: Bundle? = null
    /**
     * A SupervisorJob lets cancelChildren stop running loads while the scope stays usable for
     * later launches.
     */
    private val job = SupervisorJob()
    private val scope = createCoroutineScope(job, Dispatchers.Main)

    // MARK: - Private Methods

    private fun onDeleteClicked(deleteButton: Button, storagesAdapter: StorageListAdapter, view: View) {
        // The dialog needs a FragmentManager, so the hosting activity is cast to FragmentActivity.
        val activity = deleteButton.context.activity as FragmentActivity
        spinner?.let {
            val storageUsageInfo = storagesAdapter.getItem(it.selectedItemPosition)
            // Only opens a StorageDeleteDialogFragment for the selected entry's storage; this
            // class deletes nothing itself.
            StorageDeleteDialogFragment.newInstance(storageUsageInfo.storage).show(
                activity.supportFragmentManager,
                StorageDeleteDialogFragment.TAG
            )
        }
    }

    private fun injectDependencies(context: Context) {
        context.activity.let {
            // Throws IllegalArgumentException when the hosting activity does not provide a purple
            // activity component.
            if (it is HasPurpleActivityComponent) it.purpleActivityComponent.inject(this) else throw IllegalArgumentException("Cannot use outside of PurpleBaseActivity")
        }
    }

    /**
     * Restores the spinner selection from the saved storage id; an id no longer in the list falls
     * back to the first entry, for example indexOfFirst giving -1 selects index 0.
     */
    private fun selectStorageFromBundle(savedState: Bundle) {
        savedState.getString("source")?.let { storageId ->
            val index = storagesAdapter.items.indexOfFirst { it.storage.id == storageId }.let { if (it < 0) 0 else it }
            spinner?.setSelection(index)
        }
    }

    /**
     * The button is enabled only when a position is selected and that storage uses more than zero
     * bytes.
     */
    private fun updateButtonEnabled() {
        spinner?.let { usageSpinner ->
            val spinnerCount = usageSpinner.adapter?.count ?: 0
            deleteButton?.let { deleteButton ->
                deleteButton.isEnabled = if (usageSpinner.selectedItemPosition != AdapterView.INVALID_POSITION) {
                    // Clamps the position to the adapter range, for example a position of 4 with 3
                    // items reads item 2.
                    val position = usageSpinner.selectedItemPosition.coerceAtLeast(0).coerceAtMost(spinnerCount - 1)
                    val usageInfo: StorageUsageInfo = storagesAdapter.getItem(position)
                    usageInfo.size > 0L
                } else {
                    false
                }
            }
        }
    }

    /**
     * Clear, add and notify run together, so the spinner only ever sees a complete new list.
     */
    private fun replaceStorages(storageUsageInfos: List<StorageUsageInfo>) {
        storagesAdapter.apply {
            clear()
            addAll(storageUsageInfos)
            notifyDataSetChanged()
        }
    }

    // MARK: - Overrides, Callbacks & Abstract Methods

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        with(holder.itemView) {
            // The row itself takes no clicks; only the spinner and the button react to input.
            setOnClickListener(null)
            isClickable = false
        }

        // A new adapter on each bind replaces the previous one, so later reads of storagesAdapter
        // use the current list.
        val listAdapter = StorageListAdapter(context).apply {
            setDropDownViewResource(LayoutIds.item_storage)
            setViewResource(LayoutIds.item_storage)
        }
        storagesAdapter = listAdapter

        spinner = holder.itemView.findViewById<Spinner>(ViewIds.storage_spinner)!!.apply {
            onItemSelectedListener = this@DeleteContentPreference
            adapter = listAdapter
        }

        deleteButton = holder.itemView.findViewById<Button>(ViewIds.delete_button)!!.apply {
            // Stays disabled until the first usage list arrives and updateButtonEnabled decides.
            isEnabled = false
            setOnClickListener {
                onDeleteClicked(this, listAdapter, it)
            }
        }

        // Cancels a load started by an earlier bind so two collectors never fill adapters at the
        // same time.
        job.cancelChildren()
        scope.launch(Dispatchers.IO) {
            storageUsageInfos(contentManager.getStorages().asFlow(), contentManager, downloadableIssueService)
                // The usages are computed on the I/O dispatcher, not on the main thread below.
                .flowOn(Dispatchers.IO)
                .onEach {
                    // The flowOn(Dispatchers.Main) below moves this block onto the main thread,
                    // where the adapter and views may be touched.
                    replaceStorages(it)
                    updateButtonEnabled()
                    // restoredState is never cleared, so the saved selection is reapplied after
                    // each emitted list.
                    restoredState?.let { state ->
                        selectStorageFromBundle(state)
                    }
                }
                .flowOn(Dispatchers.Main)
                .collect()
        }
    }

    override fun onDetached() {
        // Stops any running load once the preference leaves the hierarchy.
        job.cancelChildren()
        super.onDetached()
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Reacts only to the storage spinner, which is the only view this listener is set on.
        if (parent.id == ViewIds.storage_spinner) {
            updateButtonEnabled()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {}

    /**
     * Expects the Bundle built by onSaveInstanceState; the selection is kept and applied later
     * because the spinner has no items yet.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        state?.let {
            val savedState = it as Bundle
            super.onRestoreInstanceState(savedState.getParcelable("superState"))
            restoredState = savedState
        } ?: super.onRestoreInstanceState(state)
    }

    /**
     * Wraps the parent state under "superState" and adds the selected storage id under "source",
     * which selectStorageFromBundle reads back.
     */
    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        return Bundle().apply {
            putParcelable("superState", superState)
            spinner?.let { spinner ->
                spinner.selectedItemPosition.takeIf { it >= 0 }?.let { position ->
                    val storage = storagesAdapter.getItem(position).storage
                    // Saved only when a position is selected, i.e. position is 0 or more.
                    putString("source", storage.id)
                }
            }
        }
    }

    /**
     * Create a new [DeleteContentPreference]
     */
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.dropdownPreferenceStyle
    ) : this(context, attrs, defStyleAttr, 0)

    companion object : Logging()
}
