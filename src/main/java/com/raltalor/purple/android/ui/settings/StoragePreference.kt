/*
 * Drop-down preference for picking the active storage, listing each storage by its id in a
 * StorageListAdapter. The adapter is filled once, blocking, at construction, then refilled on
 * every emission while the preference is attached; choosing an entry looks up the storage by id
 * and activates it in the background. Dependencies come from the hosting activity's component,
 * injected when DropDownPreference's constructor calls createAdapter, which is why the init block
 * can already use contentManager.
 */
package com.raltalor.purple.android.ui.settings

import android.content.Context
import android.util.AttributeSet
import androidx.preference.DropDownPreference
import androidx.preference.R
import com.raltalor.purple.android.HasPurpleActivityComponent
import com.raltalor.purple.android.commons.ktx.createCoroutineScope
import com.raltalor.purple.android.config.SettingsManager
import util.activity
import com.raltalor.purple.android.R.string as StringIds
import com.raltalor.purple.android.R.layout as LayoutIds
import logging.Logging
import app.injection.ContentManager
import app.injection.DownloadableIssueService
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.cancelChildren

class StoragePreference
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.dropdownPreferenceStyle,
    defStyleRes: Int = 0
) : DropDownPreference(context, attrs, defStyleAttr, defStyleRes) {
    @Inject
    lateinit var settingsManager: SettingsManager

    @Inject
    lateinit var settingsManagerDataStore: SettingsManagerDataStore

    @Inject
    lateinit var contentManager: ContentManager

    @Inject
    lateinit var downloadableIssueService: DownloadableIssueService

    // Assigned in createAdapter during the superclass constructor; like the injected fields it
    // must keep no initializer, since Kotlin runs initializers afterwards and would replace the
    // value.
    private lateinit var storagesAdapter: StorageListAdapter

    // SupervisorJob keeps one failed launch from cancelling the scope, so later attaches and value
    // changes can still launch.
    private val job = SupervisorJob()
    private val scope = createCoroutineScope(job, Dispatchers.Default)

    init {
        preferenceDataStore = settingsManagerDataStore
        layoutResource = LayoutIds.preference_storage
        // Fill the adapter once, blocking, with the current storage usage infos
        runBlocking {
            storageUsageInfos(contentManager.getStorages().asFlow(), contentManager, downloadableIssueService)
                .first()
                .let { updateAdapter(it) }
        }
    }

    private fun updateAdapter(storageUsageInfos: List<StorageUsageInfo>) {
        // Clearing before addAll replaces the list rather than appending, so a repeated emission
        // does not duplicate rows.
        storagesAdapter.clear()
        storagesAdapter.addAll(storageUsageInfos)
        storagesAdapter.notifyDataSetChanged()
    }

    private fun injectDependencies(context: Context) {
        // Throws IllegalArgumentException when the context's activity lacks
        // HasPurpleActivityComponent.
        when (val activity = context.activity) {
            is HasPurpleActivityComponent -> activity.purpleActivityComponent.inject(this)
            else -> throw IllegalArgumentException("Cannot use outside of PurpleBaseActivity")
        }
    }

    override fun createAdapter(): StorageListAdapter {
        injectDependencies(context)
        storagesAdapter = StorageListAdapter(context)
        return storagesAdapter
    }

    override fun getEntries(): Array<CharSequence> {
        // Entries and entry values are the same storage ids, so the stored preference value is the
        // id that setValue later resolves.
        return storagesAdapter.items.map { it.storage.id }.toTypedArray<CharSequence>()
    }

    override fun getEntryValues(): Array<CharSequence> {
        return storagesAdapter.items.map { it.storage.id }.toTypedArray<CharSequence>()
    }

    override fun onAttached() {
        super.onAttached()
        // Update the adapter with every emitted list of storage usage infos while attached
        scope.launch {
            contentManager.getStorages().asFlow()
                .let { dbStorageFlow ->
                    storageUsageInfos(dbStorageFlow, contentManager, downloadableIssueService)
                        .onEach { storageUsageInfos -> updateAdapter(storageUsageInfos) }
                        .flowOn(Dispatchers.Default)
                }
                .collect()
        }
    }

    override fun onDetached() {
        // cancelChildren stops the collection started in onAttached and any pending setValue work
        // but leaves the job usable for the next attach.
        job.cancelChildren()
        super.onDetached()
    }

    override fun setValue(value: String?) {
        super.setValue(value)
        value?.let {
            scope.launch {
                // An id with no matching storage is ignored; the storage hint is turned off only
                // when activation reports success.
                val storage = contentManager.findStorage(value) ?: return@launch
                if (contentManager.activateStorage(storage)) {
                    settingsManager[StringIds.BUTTON_SHOW_STORAGE_HINT] = false
                }
            }
        }
    }

    companion object : Logging()
}
