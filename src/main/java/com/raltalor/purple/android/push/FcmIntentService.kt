/*
 * Receives Firebase messaging callbacks and turns each incoming message into a PushMessage. It
 * passes that message, and any refreshed token, to the injected push manager.
 */
package com.raltalor.purple.android.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.raltalor.purple.android.HasPurpleApplicationComponent
import javax.inject.Inject
import logging.Logging

class FcmIntentService : FirebaseMessagingService() {
    @Inject
    lateinit var pushManager: PurplePushManager

    override fun onCreate() {
        // Injection must happen here, before any callback runs, because both callbacks use
        // pushManager.
        super.onCreate()
        (application as HasPurpleApplicationComponent).purpleApplicationComponent.inject(this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        logger.debug { "onMessageReceived[message=$remoteMessage]" }

        // This is null when the message carries only data. A missing body becomes an empty string,
        // while a missing title stays null.
        val notification = remoteMessage.notification?.let {
            PushMessage.Notification(
                title = it.title,
                body = it.body ?: ""
            )
        }
        pushManager.onMessageReceived(
            PushMessage(
                from = remoteMessage.from,
                data = remoteMessage.data,
                notification = notification,
                raw = remoteMessage
            )
        )
    }

    override fun onNewToken(token: String) {
        logger.debug { "onTokenRefresh" }
        pushManager.onNewToken(token)
    }

    companion object : Logging()
}
