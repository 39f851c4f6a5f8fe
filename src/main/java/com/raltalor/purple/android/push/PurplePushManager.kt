package com.raltalor.purple.android.push

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's push manager: tells each listener, in the order they were added.
 */
class PurplePushManager : PushManager {

    private val listeners = CopyOnWriteArrayList<PushManager.PushListener>()

    override fun addListener(listener: PushManager.PushListener) {
        listeners.add(listener)
    }

    override fun onMessageReceived(pushMessage: PushMessage) {
        listeners.forEach { it.onPushReceived(pushMessage) }
    }

    override fun onNewToken(token: String) {
        listeners.forEach { it.onNewToken(token) }
    }
}
