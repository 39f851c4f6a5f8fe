/*
 * Dispatches action URLs to registered handlers. A handler is offered a URL only when one of its
 * current patterns matches the whole URL string. Handlers are tried from the most recently added
 * backwards, and the first one that returns true ends the search. A URL nobody takes is logged and
 * yields false.
 */
package com.raltalor.purple.android.actionurls

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Logging
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each action URL to the registered handlers that support it, the last registered first,
 * until one handles it.
 */
class ActionUrlManager(private val scope: CoroutineScope) {

    private val handlers = CopyOnWriteArrayList<ActionUrlHandler>()

    fun addActionUrlHandler(handler: ActionUrlHandler) {
        // Adding a handler that is already registered keeps it at its old position, so it does not
        // move to the front of the search.
        handlers.addIfAbsent(handler)
    }

    fun removeActionUrlHandler(handler: ActionUrlHandler) {
        handlers.remove(handler)
    }

    suspend fun handleActionUrl(actionUrl: ActionUrl): Boolean {
        val url = actionUrl.uri.toString()
        // reversed() builds a new list from the current contents. For example, with A added before
        // B, B is asked first.
        for (handler in handlers.reversed()) {
            if (handler.supportedActionUrls.value.any { it.matcher(url).matches() } && handler.handleActionUrl(actionUrl)) {
                return true
            }
        }
        logger.debug { "No handler took $url" }
        return false
    }

    fun handleActionUrlAsync(actionUrl: ActionUrl) {
        scope.launch { handleActionUrl(actionUrl) }
    }

    companion object : Logging()
}
