/*
 * Shows a dialog that cannot be cancelled and reports progress while content moves from one
 * Storage to another. newInstance puts both storages in the arguments, onCreate reads them back,
 * and onCreateDialog inflates the progress bar and status text. Between onStart and onStop the
 * fragment collects the view model's state flow. It turns each Progress state into a percentage
 * and a count, and dismisses itself on Complete or on an error in the flow.
 */
package com.raltalor.purple.android.ui.settings

import android.app.Dialog
import com.raltalor.purple.android.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.ui.ComponentFragment
import injection.ViewModelFactory
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import logging.Logging
import com.raltalor.purple.android.R.id as ViewIds
import com.raltalor.purple.android.R.string as StringIds
import com.raltalor.purple.android.R.style as ThemeIds

class MoveContentProgressDialogFragment : ComponentFragment() {
    @Inject
    lateinit var viewModelFactory: ViewModelFactory<MoveContentProgressDialogViewModel>

    /**
     * Exposed read-only and set only in onCreateDialog, so both stay null until the dialog is
     * built, which is why updates use safe calls.
     */
    var progressBar: ProgressBar? = null
        private set
    var statusText: TextView? = null
        private set
    private lateinit var fromStorage: Storage
    private lateinit var toStorage: Storage

    /**
     * Lazy so the factory is read only when the view model is first needed, after injection has
     * filled viewModelFactory.
     */
    private val viewModel: MoveContentProgressDialogViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[MoveContentProgressDialogViewModel::class.java]
    }

    override fun injectComponent(component: AppComponent) {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The user cannot back out of the dialog; it closes only through dismiss on completion or
        // error.
        isCancelable = false

        // Keys must match those written by newInstance; a missing argument throws here instead of
        // failing later.
        fromStorage = requireNotNull(requireArguments().getParcelable<Storage>("from"))
        toStorage = requireNotNull(requireArguments().getParcelable<Storage>("to"))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val contextThemeWrapper =
            ContextThemeWrapper(context, ThemeIds.alertDialog)

        val inflater = LayoutInflater.from(contextThemeWrapper)
        val layout = inflater.inflate(R.layout.move_content_progress_dialog, null, false)

        // A max of 100 makes the progress value a percentage.
        progressBar = layout.findViewById<ProgressBar?>(ViewIds.progressBar)?.apply {
            max = 100
        }
        statusText = layout.findViewById(ViewIds.statusText)

        return AlertDialog.Builder(requireActivity(), ThemeIds.alertDialog)
            .setTitle(StringIds.moveContentTitle)
            .setView(layout)
            .setCancelable(false)
            .create()
    }

    /**
     * Holds only the collection of the state flow, not the move itself, so cancelling it leaves
     * the move running.
     */
    private var movesJob: Job? = null

    override fun onStart() {
        super.onStart()

        // Calling this on every start does not restart the move. The view model launches it once
        // and returns the same state flow, which hands each new collector the latest state. The
        // collection ends in onStop, so the dialog is dismissed only while started.
        movesJob = viewModel.moveContent(fromStorage, toStorage)
            .onEach { state ->
                if (state == MoveContentProgressDialogViewModel.UiState.Idle) {
                    // wait
                } else if (state is MoveContentProgressDialogViewModel.UiState.Progress) {
                    logger.debug { "Progress: $state" }
                    val moveOperation = state.moveOperation
                    val total = moveOperation.total

                    val completed = moveOperation.completed
                    progressBar?.let {
                        it.isIndeterminate = false
                        // Multiplying before dividing keeps integer precision: 3 of 12 gives 300 /
                        // 12 = 25, where dividing first would give 0.
                        it.progress = (completed * 100) / total
                    }
                    statusText?.apply {
                        visibility = View.VISIBLE
                        // Formats the status string with the completed and total counts as its
                        // arguments.
                        text = this@MoveContentProgressDialogFragment.getString(
                            StringIds.moveContentProgress,
                            completed,
                            total
                        )
                    }
                } else if (state == MoveContentProgressDialogViewModel.UiState.Complete) {
                    logger.debug { "Move complete" }
                    dismiss()
                }
            }.catch { e ->
                logger.error(e) { "Error: ${e.message}" }
                // Dismissing on an error keeps the dialog, which cannot be cancelled, from staying
                // open with no way to close it.
                dismiss()
            }.launchIn(lifecycleScope)
    }

    override fun onStop() {
        // Stops collecting before the fragment stops; the next onStart collects again and receives
        // the latest state.
        movesJob?.cancel()
        super.onStop()
    }

    companion object : Logging() {
        @JvmField
        val TAG: String = MoveContentProgressDialogFragment::class.java.simpleName

        /**
         * Builds the fragment with both storages as arguments under the keys that onCreate
         * requires.
         */
        fun newInstance(fromStorage: Storage, toStorage: Storage): MoveContentProgressDialogFragment {
            return MoveContentProgressDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("from", fromStorage)
                    putParcelable("to", toStorage)
                }
            }
        }
    }
}
