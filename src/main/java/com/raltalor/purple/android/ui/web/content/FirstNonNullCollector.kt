package com.raltalor.purple.android.ui.web.content

import kotlinx.coroutines.flow.FlowCollector

// Forwards only the first element of each list; empty lists emit nothing.
internal class FirstNonNullCollector<T>(private val collector: FlowCollector<T>) :
    FlowCollector<List<T>> {
    override suspend fun emit(value: List<T>) {
        // A null first element is also dropped; later elements are never examined.
        value.firstOrNull()?.let { collector.emit(it) }
    }
}
