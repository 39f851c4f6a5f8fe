package com.raltalor.purple.android.actionurls

import kotlinx.coroutines.flow.StateFlow
import java.util.regex.Pattern

/**
 * Something that carries out action URLs: those matching [supportedActionUrls] are offered to it.
 */
interface ActionUrlHandler {
    val supportedActionUrls: StateFlow<List<Pattern>>

    /**
     * True when the URL was handled.
     */
    suspend fun handleActionUrl(actionUrl: ActionUrl): Boolean
}
