/*
 * Turns one opened content item into a stream of screen states: Idle, then Loading, then Loaded or
 * a LoadingError, and Finished once the issue is uninstalled. reload runs from init and again on
 * retry; it cancels any running load and launches a new one in viewModelScope. load picks the
 * newest downloaded package version, reads the content bundle and downloads it first if needed. It
 * then wraps the issue as a preview or catalog issue. Failures map to error states by exception
 * type. saveStorytellingState writes the reader's position under the content id.
 */
package com.raltalor.purple.android.presenter.storytelling

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.catalog.db.DatabaseCatalogIssue
import app.catalog.db.PreviewIssueContent
import app.injection.ContentManager
import com.raltalor.purple.android.catalog.graphql.CatalogIssueInstallState
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause
import com.raltalor.purple.android.kiosk.IssueContentManager
import com.raltalor.purple.android.kiosk.OpenContentParams
import com.raltalor.purple.storytellingengine.android.StorytellingState
import issues.DownloadableIssue
import issues.IssueIds
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import presenter.StorytellingStateStore
import java.io.IOException

/**
 * Loads the content item the reader opens: its downloaded package's bundle, downloading the
 * package first when it isn't there yet.
 */
class ContentLoaderFragmentViewModel(
    private val issueContentManager: IssueContentManager,
    private val contentManager: ContentManager,
    private val storytellingStateStore: StorytellingStateStore,
    private val openContentParams: OpenContentParams,
) : ViewModel() {

    sealed class State {
        object Idle : State()

        object Loading : State()

        data class Loaded(val issue: DownloadableIssue, val bundle: ContentBundle) : State()

        /** The content's issue was deleted while it was shown. */
        object Finished : State()

        sealed class LoadingError : State() {
            object Network : LoadingError()

            object InsufficientSpace : LoadingError()

            object ContentNotAvailable : LoadingError()

            object ContentCorrupt : LoadingError()

            data class Unknown(val throwable: Throwable) : LoadingError()
        }
    }

    private val contentId = openContentParams.id

    /**
     * Derived from the content id, so each loader follows exactly one issue.
     */
    private val issueId = IssueIds.fromContentId(contentId)

    private val states = MutableStateFlow<State>(State.Idle)

    /**
     * Kept so that reload can cancel the previous load, including its wait for the issue to be
     * deleted.
     */
    private var loading: Job? = null

    init {
        reload()
    }

    fun states(): Flow<State> = states

    /** Loads the content again, as after a loading error. */
    fun reload() {
        // Cancelling first keeps two loads from writing states at the same time.
        loading?.cancel()
        loading = viewModelScope.launch {
            states.value = State.Loading
            // The narrower catches come before the IOException and Exception clauses, so they take
            // precedence.
            val state = try {
                load()
            } catch (e: ContentManager.DownloadFailedException) {
                // Each download failure cause maps to one error state, e.g. INSUFFICIENT_SPACE
                // becomes InsufficientSpace.
                when (e.failureCause) {
                    DownloadFailureCause.NETWORK -> State.LoadingError.Network
                    DownloadFailureCause.INSUFFICIENT_SPACE -> State.LoadingError.InsufficientSpace
                    DownloadFailureCause.CORRUPT -> State.LoadingError.ContentCorrupt
                }
            } catch (e: NoSuchElementException) {
                State.LoadingError.ContentNotAvailable
            } catch (e: IOException) {
                State.LoadingError.Network
            } catch (e: Exception) {
                State.LoadingError.Unknown(e)
            }
            states.value = state
            // The content is shown until its issue is deleted.
            if (state is State.Loaded) {
                // Suspends until this issue and version report NOT_INSTALLED. first returns on the
                // first matching value, and only then does the screen switch to Finished.
                issueContentManager.observeIssueState(issueId, state.issue.version).first { it.installState == CatalogIssueInstallState.NOT_INSTALLED }
                states.value = State.Finished
            }
        }
    }

    private suspend fun load(): State {
        // For example, downloads of this content with packageVersion 3 and 5 give 5. With no
        // matching download, openContentParams.version is used.
        val version = contentManager.getDownloads().filter { it.packageId == contentId }.maxOfOrNull { it.packageVersion } ?: openContentParams.version
        // A missing bundle triggers a download, collected to completion, and then a second read.
        // If that still gives null, the result is ContentCorrupt rather than an exception.
        val bundle = issueContentManager.getContentBundle(issueId, version)
            ?: issueContentManager.download(issueId, version).collect().let { issueContentManager.getContentBundle(issueId, version) }
            ?: return State.LoadingError.ContentCorrupt
        // Preview content and catalog issues are built from the same params but as different issue
        // types.
        val issue = if (openContentParams.isPreview) {
            PreviewIssueContent(issueId, version, openContentParams.publicationId, contentId, openContentParams.name, openContentParams.alias)
        } else {
            DatabaseCatalogIssue(issueId, version, openContentParams.name, openContentParams.publicationId, openContentParams.alias)
        }
        return State.Loaded(issue, bundle)
    }

    /** Keeps where the reader is, so that the content opens there next time. */
    fun saveStorytellingState(state: StorytellingState) {
        storytellingStateStore.save(contentId, state.toByteArray())
    }
}
