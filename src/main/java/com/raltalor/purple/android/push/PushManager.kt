package com.raltalor.purple.android.push

/**
 * Hands push messages and token changes to its listeners.
 */
interface PushManager {

    interface PushListener {
        fun onNewToken(token: String)

        fun onPushReceived(pushMessage: PushMessage)
    }

    fun addListener(listener: PushListener)

    fun onMessageReceived(pushMessage: PushMessage)

    fun onNewToken(token: String)
}
