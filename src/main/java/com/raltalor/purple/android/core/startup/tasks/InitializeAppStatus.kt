package com.raltalor.purple.android.core.startup.tasks

import com.raltalor.purple.android.status.AppGuardResponse
import com.raltalor.purple.android.status.AppGuardResponseCode
import com.raltalor.purple.android.status.AppStatusManager
import startup.StartupTask

/**
 * App initialization task that asks for the app's status; any answer but OK fails the start.
 */
class InitializeAppStatus(private val appStatusManager: AppStatusManager) : StartupTask("InitializeAppStatus") {
    override suspend fun performInitialization() {
        // Each run (the first, or a retry) asks anew rather than answering from the last check.
        appStatusManager.invalidateCache()
        val response = appStatusManager.appStatus()
        if (response.responseCode != AppGuardResponseCode.OK) {
            throw AppStatusInitializationFailedException(response)
        }
    }

    class AppStatusInitializationFailedException(val response: AppGuardResponse) :
        Exception("App status ${response.responseCode}")
}
