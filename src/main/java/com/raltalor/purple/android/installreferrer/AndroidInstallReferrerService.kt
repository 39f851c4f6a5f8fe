/*
 * Turns the install referrer client's callback-based connection into one suspending call. A client
 * is built from the factory, connected, and its setup answer awaited. Only an OK answer leads to
 * reading the referrer. Any exception is logged and gives null, and the client's connection is
 * ended in every case.
 */
package com.raltalor.purple.android.installreferrer

import android.app.Application
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logging

/**
 * Reads the referrer the app was installed from, through Google Play's install referrer client.
 */
class AndroidInstallReferrerService @JvmOverloads constructor(
    private val application: Application,
    private val clientFactory: (Application) -> InstallReferrerClient = { InstallReferrerClient.newBuilder(it).build() }
) {

    /**
     * The install referrer, or null when the client can't give one.
     */
    suspend fun getInstallReferrer(): String? {
        val client = clientFactory(application)
        return try {
            val response = suspendCancellableCoroutine { continuation ->
                client.startConnection(object : InstallReferrerStateListener {
                    override fun onInstallReferrerSetupFinished(responseCode: Int) {
                        // Both listener callbacks may fire, or fire after cancellation; the
                        // isActive check keeps a second resume from throwing.
                        if (continuation.isActive) continuation.resume(responseCode)
                    }

                    override fun onInstallReferrerServiceDisconnected() {
                        // A disconnect before setup is taken as the SERVICE_DISCONNECTED answer,
                        // so it gives null below.
                        if (continuation.isActive) continuation.resume(InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED)
                    }
                })
            }
            if (response == InstallReferrerClient.InstallReferrerResponse.OK) client.installReferrer.installReferrer else null
        } catch (e: Exception) {
            logger.warn(e) { "Install referrer not available" }
            null
        } finally {
            // Runs after success, failure and cancellation alike, so the connection is never left
            // open.
            client.endConnection()
        }
    }

    companion object : Logging()
}
