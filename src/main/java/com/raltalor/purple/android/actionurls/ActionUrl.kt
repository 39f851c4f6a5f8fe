package com.raltalor.purple.android.actionurls

import android.net.Uri

/**
 * A URL that asks the app to do something, such as "purple://app/home/open", with extra values.
 */
data class ActionUrl(val uri: Uri, val params: Map<String, Any?> = emptyMap())

fun String.toActionUrl(): ActionUrl = ActionUrl(Uri.parse(this))
