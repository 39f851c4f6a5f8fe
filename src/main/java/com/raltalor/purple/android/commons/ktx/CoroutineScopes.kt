package com.raltalor.purple.android.commons.ktx

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * A scope whose coroutines run on the dispatcher and end when the job is cancelled.
 */
fun createCoroutineScope(job: Job, dispatcher: CoroutineDispatcher): CoroutineScope = CoroutineScope(job + dispatcher)
