package com.raltalor.purple.android.push

/**
 * A push message as the app reads it, whatever service delivered it; [raw] is the service's own.
 */
data class PushMessage(
    val from: String?,
    val data: Map<String, String>,
    val notification: Notification?,
    val raw: Any?
) {
    data class Notification(val title: String?, val body: String)
}
