/*
 * Runs a single move of stored content packages to a new Storage in viewModelScope and reports it
 * through a state flow. The flow goes from Idle, to one Progress per move operation, then to
 * Complete. The job outlives the fragment's collection, so a returning dialog sees the latest
 * state and does not restart the move.
 */
package com.raltalor.purple.android.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltalor.purple.android.content.manager.database.Storage
import app.injection.ContentManager
import app.injection.DownloadableIssueService
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.Logging

class MoveContentProgressDialogViewModel @Inject constructor(
    private val contentManager: ContentManager,
    private val downloadableIssueService: DownloadableIssueService
) : ViewModel() {

    private val state = MutableStateFlow<UiState>(UiState.Idle)

    private var moveJob: Job? = null

    /**
     * Synchronized so the null check and the assignment of moveJob cannot race. Only the first
     * call starts a move; later calls ignore their storage arguments and just return the flow.
     */
    @Synchronized
    fun moveContent(oldStorage: Storage, newStorage: Storage): Flow<UiState> {
        if (moveJob == null) {
            viewModelScope.launch {
                val storedContents = loadContentPackages(
                    contentManager, downloadableIssueService, oldStorage
                )

                val contentPackages = storedContents.map {
                    it.contentPackage
                }
                contentManager.move(contentPackages, newStorage).collect { moveOperation ->
                    state.emit(UiState.Progress(moveOperation))
                }
                // Emitted only after the move flow has finished collecting.
                state.emit(UiState.Complete)
            }.also {
                moveJob = it
            }
        }
        return state.asStateFlow()
    }

    sealed class UiState {
        object Idle : UiState()
        object Complete : UiState()
        data class Progress(val moveOperation: ContentManager.MoveOperation) : UiState()
    }

    companion object : Logging()
}
