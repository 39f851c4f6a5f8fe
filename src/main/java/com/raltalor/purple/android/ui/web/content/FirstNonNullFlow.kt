/*
 * Turns a flow of lists into a flow of each list's first element, skipping empty lists, so
 * upstream is collected anew on every collect.
 */
package com.raltalor.purple.android.ui.web.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FirstNonNullFlow<T>(private val flow: Flow<List<T>>) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        flow.collect(FirstNonNullCollector(collector))
    }
}
