/*
 * Connects the app to Firebase. It starts the default Firebase app on demand, switches messaging
 * auto-init, and fetches or deletes the messaging token. It also reads the installation id, and
 * null results from either lookup become empty strings. The same object acts as a metadata
 * provider: it registers itself only when a Firebase app already exists, and then reports the id
 * and token as two key-value pairs.
 */
package com.raltalor.purple.android.push

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.Firebase
import com.google.firebase.messaging.messaging
import firebase.FirebaseService
import kotlinx.coroutines.runBlocking
import logging.Logging
import metadata.MetadataManager
import kotlinx.coroutines.tasks.await

class DefaultFirebaseService(
    private val application: Application
) : FirebaseService, MetadataManager.Provider {
    private val firebaseInstallations: FirebaseInstallations by lazy { FirebaseInstallations.getInstance() }

    override val isInitialized: Boolean
        get() = FirebaseApp.getApps(application).isNotEmpty()

    /**
     * The app list is checked again after initializing rather than trusting the call, so a false
     * result means no Firebase app could be started.
     */
    override fun ensureInitialized(): Boolean {
        if (FirebaseApp.getApps(application).isEmpty()) {
            FirebaseApp.initializeApp(application)
        }
        return isInitialized
    }

    override fun disableAutoInit() {
        Firebase.messaging.isAutoInitEnabled = false
    }

    override fun enableAutoInit() {
        Firebase.messaging.isAutoInitEnabled = true
    }

    override suspend fun getToken(): String = Firebase.messaging.token.await().orEmpty()

    override suspend fun deleteToken() {
        // Auto-init is switched off first so the deleted token is not soon replaced by a new one.
        Firebase.messaging.isAutoInitEnabled = false
        Firebase.messaging.deleteToken().await()
    }

    suspend fun getId(): String = firebaseInstallations.id.await().orEmpty()

    override fun registerWith(metadataManager: MetadataManager) {
        if (FirebaseApp.getApps(application).isNotEmpty()) {
            metadataManager.registerProvider(this)
        }
    }

    override fun getAllMetadataKeyValues(): Map<String, String> {
        // Blocks the calling thread until the id and the token are available.
        return try {
            // Both lookups share one try, so if either one throws, no key is reported at all.
            mapOf(
                "firebase_instance_id" to runBlocking { getId() },
                "firebase_instance_token" to runBlocking { getToken() }
            )
        } catch (exception: Exception) {
            emptyMap()
        }
    }

    companion object : Logging()
}
