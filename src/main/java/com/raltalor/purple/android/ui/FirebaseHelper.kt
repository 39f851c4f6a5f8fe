package com.raltalor.purple.android.ui

import android.app.Activity
import android.net.Uri
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import firebase.FirebaseService
import kotlinx.coroutines.tasks.await

/**
 * Returns null without touching Firebase when the service is disabled, so callers need only one
 * null check.
 */
suspend fun Activity.getDynamicLinkOrNull(firebaseService: FirebaseService): Uri? {
    if (!firebaseService.isEnabled()) {
        return null
    }
    // Any failure while resolving the link yields null.
    return runCatching { Firebase.dynamicLinks.getDynamicLink(intent).await()?.link }.getOrNull()
}
