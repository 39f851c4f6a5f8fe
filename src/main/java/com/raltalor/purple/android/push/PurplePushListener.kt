/*
 * Turns received push messages into system notifications that open MainActivity. Building the
 * listener makes sure the app's notification channel exists. onPushReceived takes the text from
 * the notification payload or from the data payload, then hands it with an optional title and deep
 * link to showNotification, which builds and posts the notification. New tokens are ignored.
 */
package com.raltalor.purple.android.push

import android.app.Application
import com.raltalor.purple.android.R
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.raltalor.purple.android.R.color as ColorIds
import com.raltalor.purple.android.MainActivity
import logging.Logging
import com.raltalor.purple.android.R.string as StringIds

class PurplePushListener(
    private val application: Application
) : PushManager.PushListener {

    init {
        val channelId = application.getString(StringIds.notificationChannelId)
        val notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val existingNotificationChannel = notificationManager.getNotificationChannel(channelId)
        // The channel is created only when it is absent, so building the listener again leaves an
        // existing channel unchanged.
        if (existingNotificationChannel == null) {
            val channel = NotificationChannel(
                channelId,
                application.getString(StringIds.notificationChannelName),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun onNewToken(token: String) {
    }

    override fun onPushReceived(pushMessage: PushMessage) {
        val data = pushMessage.data
        val notification = pushMessage.notification

        val title = notification?.title
        // The notification body comes first; otherwise the data payload counts only when its type
        // is "1". For example, data {type=1, msg=Hi} with no notification gives Hi, while type=2
        // gives null, and the push is dropped with a warning.
        val message = notification?.body ?: if (data["type"] == "1") {
            data["msg"]
        } else {
            null
        }

        if (message == null) {
            logger.warn { "Invalid push message, no message provided" }
            return
        }

        val deepLink = pushMessage.data["deep_link"]
        showNotification(title, message, deepLink?.let { Uri.parse(it) })
    }

    private fun showNotification(title: String?, message: String, deepLink: Uri?) {
        val channelId = application.getString(StringIds.notificationChannelId)
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(application, channelId).apply {
            setContentTitle(title ?: application.getString(StringIds.defaultNotificationTitle))
            setContentText(message)
            setSmallIcon(R.drawable.notification_icon)
            setSound(soundUri)
            setAutoCancel(true)
            setColor(ContextCompat.getColor(application, ColorIds.notificationColor))
            setColorized(true)
            setStyle(NotificationCompat.BigTextStyle().bigText(message))

            val intent = Intent(application, MainActivity::class.java)
            // The deep link travels as the intent's data, so MainActivity gets it only when the
            // push supplied one.
            deepLink?.let {
                intent.data = it
            }
            // The hash of the message text serves as both the PendingIntent request code and the
            // notification id. A repeated text therefore replaces its earlier notification, and
            // FLAG_UPDATE_CURRENT refreshes that PendingIntent with the new intent's deep link.
            val notificationId = message.hashCode()
            setContentIntent(
                PendingIntent.getActivity(
                    application,
                    notificationId,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        }
        val notificationManager = NotificationManagerCompat.from(application)
        notificationManager.notify(message.hashCode(), notificationBuilder.build())
    }

    companion object : Logging()
}
