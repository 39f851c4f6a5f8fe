package com.raltalor.purple.android.status

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import logging.Logging

/**
 * Checks the app's status again when an activity comes back. An answer other than OK starts the
 * activity anew, so its splash screen shows what the answer asks for.
 */
class AppStatusChecker(private val appStatusManager: AppStatusManager) {

    fun checkStatus(activity: Activity) {
        val owner = activity as? LifecycleOwner ?: return
        owner.lifecycleScope.launch {
            appStatusManager.invalidateCache()
            val response = appStatusManager.appStatus()
            if (response.responseCode != AppGuardResponseCode.OK) {
                logger.warn { "App status ${response.responseCode}, restarting ${activity.javaClass.simpleName}" }
                activity.startActivity(
                    Intent(activity, activity.javaClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
                activity.finish()
            }
        }
    }

    companion object : Logging()
}
