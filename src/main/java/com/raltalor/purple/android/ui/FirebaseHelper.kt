/*
 * Gets the dynamic link from an activity's intent, returning null when the Firebase service
 * reports itself disabled or when resolving the link fails.
 */
package com.raltalor.purple.android.ui

import android.app.Activity
import android.net.Uri
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import firebase.FirebaseService
import kotlinx.coroutines.tasks.await

suspend fun Activity.getDynamicLinkOrNull(firebaseService: FirebaseService): Uri? {
    if (!firebaseService.isEnabled()) {
        return null
    }
    // Any failure while resolving the link yields null.
    return runCatching { FirebaseDynamicLinks.getInstance().getDynamicLink(intent).await()?.link }.getOrNull()
}
