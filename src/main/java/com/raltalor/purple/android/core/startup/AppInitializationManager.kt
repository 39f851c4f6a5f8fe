package com.raltalor.purple.android.core.startup

import dispatchers.DispatcherProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.Logging
import startup.StartupTask

/**
 * Runs the app's start-up tasks once, in order, and reports how far it got; when all are done it
 * reports Checking, on which the splash checks the app's status.
 *
 * A failed task stops the run; [retryInitialization] goes on from that task, so the tasks that
 * already succeeded are not run again.
 */
class AppInitializationManager(
    private val tasks: List<StartupTask>,
    private val scope: CoroutineScope,
    private val dispatcherProvider: DispatcherProvider
) {

    private val state = MutableStateFlow<InitializationState>(InitializationState.Indeterminate)

    @Volatile
    private var started = false

    @Volatile
    private var completedTasks = 0

    fun initializationState(): StateFlow<InitializationState> = state.asStateFlow()

    @Synchronized
    fun start() {
        if (started) {
            return
        }
        started = true
        state.value = InitializationState.Progress(progress())
        runTasks()
    }

    fun retryInitialization() {
        val failed = state.value as? InitializationState.Failed ?: return
        // Only one of several retries for the same failure gets to run the tasks.
        if (state.compareAndSet(failed, InitializationState.Progress(progress()))) {
            runTasks()
        }
    }

    @Suppress("TooGenericExceptionCaught")
    private fun runTasks() {
        scope.launch(dispatcherProvider.io) {
            while (completedTasks < tasks.size) {
                val task = tasks[completedTasks]
                logger.debug { "Running start-up task $task" }
                try {
                    task.performInitialization()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    logger.warn(e) { "Start-up task $task failed" }
                    state.value = InitializationState.Failed(e)
                    return@launch
                }
                completedTasks++
                state.value = InitializationState.Progress(progress())
            }
            state.value = InitializationState.Checking
        }
    }

    private fun progress(): Int = if (tasks.isEmpty()) 100 else completedTasks * 100 / tasks.size

    sealed class InitializationState {

        object Indeterminate : InitializationState()

        /** [progress] is the percentage of tasks done. */
        data class Progress(val progress: Int) : InitializationState()

        /** All tasks are done: the app's status is checked next. */
        object Checking : InitializationState()

        data class Failed(val error: Throwable) : InitializationState()
    }

    companion object : Logging()
}
